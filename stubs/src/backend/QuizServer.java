// Stand-in for the QuizCash backend (not part of the app): a small in-memory HTTP server
// implementing the endpoints the app calls. Started by the README's command; tests start it in-process.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuizServer {

    public static class User {
        public int id;
        public String fullName, userName, email, mobileNo, password, profilePic, socialId, loginType, fcmToken;
        public int totalPoint;
        public double walletBalance;
        public final Set<Integer> attempted = new HashSet<>(), notifyQuizzes = new HashSet<>();
        public final List<Notification> notifications = new ArrayList<>();
        public final List<Txn> transactions = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();
    }

    public record Notification(String title, String description, LocalDateTime createdAt) {}
    public record Txn(LocalDateTime date, boolean credit, String quizName, double amount,
                      String title, String description, String prizeImage) {}
    public record Withdrawal(String mobileNo, double amount, String status, LocalDateTime createdAt, String note) {}

    /** Support requests as {user_name, title, description}. */
    public final List<String[]> supportRequests = new ArrayList<>();

    static class Data { List<Quiz> quizzes = new ArrayList<>(); List<String> slider = new ArrayList<>(); List<Faq> faqs = new ArrayList<>(); }
    static class Quiz { int id; String title, type, when, quiz_image; Prize prize; Question question; }
    static class Prize { String title, description, prize_image; int points; double amount; }
    static class Question { int id; String question, option1, option2, option3, option4, answer, question_image; }
    static class Faq { String question, answer; }

    private record Resp(int code, Map<String, Object> body) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Set<String> PUBLIC = Set.of("login", "register", "otp_request", "otp_verify", "socialLogin");
    private static final Set<String> WITH_ARG = Set.of("quizQuestionList", "userTrancation", "withdrawalRequestList");

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Data data;
    private final Path imageDir;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, User> otps = new HashMap<>();
    private final Map<Integer, int[]> pollVotes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private QuizServer(int port, Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        }
        imageDir = dataFile.toAbsolutePath().getParent().resolve("images");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static QuizServer start(int port) throws IOException {
        return new QuizServer(port, Paths.get(System.getProperty("quizcash.data", "stubs/backend/data.json")));
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        QuizServer s = start(Integer.getInteger("quizcash.port", 8080));
        System.out.println("QuizCash backend on http://localhost:" + s.port() + "/");
    }

    public synchronized User findUser(String userNameOrEmail) {
        if (userNameOrEmail == null || userNameOrEmail.isBlank()) return null;
        for (User u : users)
            if (u.userName.equalsIgnoreCase(userNameOrEmail) || u.email.equalsIgnoreCase(userNameOrEmail)) return u;
        return null;
    }

    /** The pending OTP sent to a mobile number, as that phone would show it. */
    public synchronized String otpSentTo(String mobile) {
        for (Map.Entry<String, User> e : otps.entrySet())
            if (mobile.equals(e.getValue().mobileNo)) return e.getKey();
        return null;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Resp r;
            synchronized (this) {
                r = route(path, ex.getRequestHeaders(), body);
            }
            send(ex, r.code, "application/json; charset=utf-8", GSON.toJson(r.body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                send(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(fail("Server error.").body).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path file = imageDir.resolve(name.isEmpty() ? "-" : name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, "application/json; charset=utf-8", GSON.toJson(error("Not found.")).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static Map<String, Object> error(String message) {
        return obj("status", "failure", "message", message);
    }

    private static Resp fail(String message) { return new Resp(200, error(message)); }

    private static Resp ok(String message, Object data) {
        Map<String, Object> m = obj("status", "success", "message", message);
        if (data != null) m.put("data", data);
        return new Resp(200, m);
    }

    /** JSON bodies and form bodies both become a flat map of strings. */
    private static Map<String, String> params(String body) {
        Map<String, String> p = new HashMap<>();
        String b = body.trim();
        if (b.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(b).getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            } catch (RuntimeException ignored) { }
        } else if (!b.isEmpty()) {
            for (String pair : b.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String val(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static Integer intOrNull(String s) {
        try { return Integer.valueOf(s.trim()); } catch (RuntimeException e) { return null; }
    }

    private static double round2(double d) { return Math.round(d * 100) / 100.0; }

    // ---- routing ----

    private Resp route(String path, Headers headers, String body) {
        if (!path.startsWith("/api/")) return new Resp(404, error("Not found."));
        String[] parts = path.substring(5).split("/", 2);
        String name = parts[0], arg = parts.length > 1 ? parts[1] : "";
        if (WITH_ARG.contains(name) == arg.isEmpty() || arg.contains("/")) return new Resp(404, error("Not found."));

        String host = headers.getFirst("Host") != null ? headers.getFirst("Host") : "localhost:" + port();
        User u = null;
        String token = null;
        if (!PUBLIC.contains(name)) {
            String auth = headers.getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) token = auth.substring(7).trim();
            u = token == null ? null : sessions.get(token);
            if (u == null) return new Resp(401, error("Unauthorized"));
        }
        Map<String, String> p = params(body);
        switch (name) {
            case "register": return register(p);
            case "login": {
                User found = findUser(val(p, "user_name"));
                String pw = p.getOrDefault("password", "");
                if (found == null || found.password == null || !found.password.equals(pw))
                    return fail("Invalid user name or password.");
                return login(found, val(p, "fcmToken"));
            }
            case "otp_request": return otpRequest(val(p, "mobile_no"));
            case "otp_verify": {
                User found = otps.remove(val(p, "otp"));
                return found == null ? fail("Invalid OTP.") : login(found, val(p, "fcmToken"));
            }
            case "socialLogin": return socialLogin(p);
            case "logout":
                sessions.remove(token);
                return ok("Logged out.", null);
            case "userInfo": {
                return ok("User info", obj("wallet_balance", u.walletBalance, "total_point", u.totalPoint, "user", userJson(u)));
            }
            case "quizList": return quizList(u, host);
            case "quizQuestionList": return question(intOrNull(arg), host);
            case "quizAnswer": return quizAnswer(u, p);
            case "opinionPollAnswer": return pollAnswer(u, p);
            case "leaderboard": return leaderboard();
            case "notificationList": {
                List<Object> list = new ArrayList<>();
                for (Notification n : u.notifications)
                    list.add(obj("title", n.title, "description", n.description, "created_at", n.createdAt.format(MINUTE)));
                return ok("Notifications", list);
            }
            case "userTrancation": return transactions(u, arg.toLowerCase(), host);
            case "withdrawalRequestList": return withdrawals(u, arg.toLowerCase());
            case "withdrawalRequest": return withdrawalRequest(u, p);
            case "changePassword": {
                String old = p.getOrDefault("old_password", ""), neu = p.getOrDefault("new_password", "");
                if (u.password == null || !u.password.equals(old)) return fail("Old password is incorrect.");
                if (neu.isBlank()) return fail("New password is required.");
                u.password = neu;
                return ok("Password changed.", null);
            }
            case "profileEdit": {
                String full = val(p, "full_name"), mob = val(p, "mobile_no"), un = val(p, "user_name");
                if (full.isEmpty() || mob.isEmpty()) return fail("Full name and mobile number are required.");
                for (User o : users) {
                    if (o != u && mob.equals(o.mobileNo)) return fail("Mobile number already registered.");
                    if (o != u && un.equalsIgnoreCase(o.userName)) return fail("User name already taken.");
                }
                u.fullName = full;
                u.mobileNo = mob;
                if (!un.isEmpty()) u.userName = un;
                return ok("Profile updated.", null);
            }
            case "support": {
                String title = val(p, "title"), desc = val(p, "description");
                if (title.isEmpty() || desc.isEmpty()) return fail("Title and description are required.");
                supportRequests.add(new String[]{u.userName, title, desc});
                return ok("Support request received.", null);
            }
            case "faqs": {
                List<Object> list = new ArrayList<>();
                for (Faq f : data.faqs) list.add(obj("question", f.question, "answer", f.answer));
                return ok("FAQs", list);
            }
            case "userNotify": return userNotify(u, val(p, "quiz_id"));
            default: return new Resp(404, error("Not found."));
        }
    }

    // ---- accounts ----

    private User newUser(String full, String userName, String email, String mobile, String password) {
        User u = new User();
        u.id = users.size() + 1;
        u.fullName = full;
        u.userName = userName;
        u.email = email;
        u.mobileNo = mobile;
        u.password = password;
        u.profilePic = "";
        users.add(u);
        return u;
    }

    private boolean mobileTaken(String mobile) {
        return users.stream().anyMatch(o -> mobile.equals(o.mobileNo));
    }

    private Resp register(Map<String, String> p) {
        String full = val(p, "full_name"), un = val(p, "user_name"), em = val(p, "email"), mob = val(p, "mobile_no"),
                pw = p.getOrDefault("password", ""), fcm = val(p, "fcmToken");
        if (full.isEmpty() || un.isEmpty() || em.isEmpty() || mob.isEmpty() || pw.isEmpty() || fcm.isEmpty())
            return fail("All fields are required.");
        if (users.stream().anyMatch(o -> o.userName.equalsIgnoreCase(un))) return fail("User name already taken.");
        if (users.stream().anyMatch(o -> o.email.equalsIgnoreCase(em))) return fail("Email already registered.");
        if (mobileTaken(mob)) return fail("Mobile number already registered.");
        User u = newUser(full, un, em, mob, pw);
        u.fcmToken = fcm;
        notify(u, "Welcome", "Welcome to QuizCash, " + full + "!");
        return ok("Registration successful. Please login.", null);
    }

    private Resp login(User u, String fcmToken) {
        if (!fcmToken.isEmpty()) u.fcmToken = fcmToken;
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        return new Resp(200, obj("status", "success", "message", "Login successful", "token", token, "data", userJson(u)));
    }

    private Resp otpRequest(String mobile) {
        User u = mobile.isEmpty() ? null
                : users.stream().filter(o -> mobile.equals(o.mobileNo)).findFirst().orElse(null);
        if (u == null) return fail("Mobile number not registered.");
        otps.values().removeIf(o -> o == u);
        String otp;
        do { otp = String.format("%06d", random.nextInt(1_000_000)); } while (otps.containsKey(otp));
        otps.put(otp, u);
        return ok("OTP sent to your mobile number.", otp);
    }

    private Resp socialLogin(Map<String, String> p) {
        String sid = val(p, "social_id"), type = val(p, "login_type");
        if (sid.isEmpty() || type.isEmpty()) return fail("social_id and login_type are required.");
        User u = users.stream().filter(o -> sid.equals(o.socialId) && type.equalsIgnoreCase(o.loginType))
                .findFirst().orElse(null);
        if (u == null) {
            String base = type.toLowerCase() + "_" + sid, un = base;
            for (int n = 2; findUser(un) != null; n++) un = base + "_" + n;
            String mob = val(p, "mobile_no");
            u = newUser(val(p, "full_name").isEmpty() ? un : val(p, "full_name"), un, "",
                    mobileTaken(mob) ? "" : mob, null);
            u.socialId = sid;
            u.loginType = type;
            u.profilePic = val(p, "profile_pic");
        }
        return login(u, val(p, "fcmToken"));
    }

    private static Map<String, Object> userJson(User u) {
        return obj("id", u.id, "full_name", u.fullName, "email", u.email, "user_name", u.userName,
                "mobile_no", u.mobileNo, "profile_pic", u.profilePic == null ? "" : u.profilePic);
    }

    private static void notify(User u, String title, String description) {
        u.notifications.add(new Notification(title, description, LocalDateTime.now()));
    }

    // ---- quizzes ----

    private static String url(String host, String file) {
        return file == null || file.isEmpty() ? "" : "http://" + host + "/images/" + file;
    }

    private static boolean isPoll(Quiz q) { return !"Quiz".equalsIgnoreCase(q.type); }

    private Quiz quizById(Integer id) {
        return id == null ? null : data.quizzes.stream().filter(q -> q.id == id).findFirst().orElse(null);
    }

    private Quiz quizByQuestion(Integer id) {
        return id == null ? null : data.quizzes.stream().filter(q -> q.question.id == id).findFirst().orElse(null);
    }

    private Resp quizList(User u, String host) {
        List<Object> today = new ArrayList<>(), upcoming = new ArrayList<>(), slider = new ArrayList<>();
        for (Quiz q : data.quizzes) {
            Map<String, Object> prize = obj("title", q.prize.title, "description", q.prize.description,
                    "prize_image", url(host, q.prize.prize_image));
            ("upcoming".equalsIgnoreCase(q.when) ? upcoming : today).add(obj("id", q.id, "title", q.title, "type", q.type,
                    "quiz_image", url(host, q.quiz_image), "quiz_attempt", u.attempted.contains(q.id), "prize_details", prize));
        }
        for (String s : data.slider) slider.add(obj("image", url(host, s)));
        return ok("Quiz list", obj("today", today, "upcoming", upcoming, "slider", slider));
    }

    private Resp question(Integer quizId, String host) {
        Quiz q = quizById(quizId);
        if (q == null) return fail("Quiz not found.");
        Question qu = q.question;
        return ok("Question", obj("id", qu.id, "question", qu.question, "option1", qu.option1, "option2", qu.option2,
                "option3", qu.option3, "option4", qu.option4, "question_image", url(host, qu.question_image), "video_url", ""));
    }

    private Resp quizAnswer(User u, Map<String, String> p) {
        Quiz q = quizByQuestion(intOrNull(val(p, "quiz_id")));
        if (q == null) return fail("Question not found.");
        if (isPoll(q)) return fail("This is an opinion poll, not a quiz.");
        if (u.attempted.contains(q.id)) return fail("You have already attempted this quiz.");
        String answer = val(p, "user_answer");
        if (answer.isEmpty()) return fail("Answer is required.");
        u.attempted.add(q.id);
        if (!answer.equalsIgnoreCase(q.question.answer.trim())) return ok("Oops! Wrong answer.", "false");
        Prize prize = q.prize;
        u.totalPoint += prize.points;
        u.walletBalance = round2(u.walletBalance + prize.amount);
        LocalDateTime now = LocalDateTime.now();
        u.transactions.add(new Txn(now, true, q.title, prize.amount, prize.title, prize.description, prize.prize_image));
        String msg = "Congratulations! You won " + prize.points + " points and ₹" + prize.amount + ".";
        notify(u, "You won " + q.title, msg);
        return ok(msg, "true");
    }

    private Resp pollAnswer(User u, Map<String, String> p) {
        Quiz q = quizByQuestion(intOrNull(val(p, "quiz_id")));
        if (q == null) return fail("Question not found.");
        if (!isPoll(q)) return fail("This is a quiz, not an opinion poll.");
        if (u.attempted.contains(q.id)) return fail("You have already voted.");
        String answer = val(p, "user_answer");
        String[] options = {q.question.option1, q.question.option2, q.question.option3, q.question.option4};
        int choice = -1;
        for (int i = 0; i < 4; i++) if (options[i] != null && options[i].trim().equalsIgnoreCase(answer)) choice = i;
        if (answer.isEmpty() || choice < 0) return fail("Please choose one of the options.");
        int[] votes = pollVotes.computeIfAbsent(q.id, k -> new int[4]);
        votes[choice]++;
        u.attempted.add(q.id);
        int total = votes[0] + votes[1] + votes[2] + votes[3];
        Map<String, Object> d = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++) d.put("option" + (i + 1), Math.round(votes[i] * 1000.0 / total) / 10.0);
        return ok("Thanks for your opinion!", d);
    }

    private Resp userNotify(User u, String quizId) {
        Quiz q = quizById(intOrNull(quizId));
        if (q == null) return fail("Quiz not found.");
        if (!"upcoming".equalsIgnoreCase(q.when)) return fail("This quiz has already started.");
        if (!u.notifyQuizzes.add(q.id)) return ok("You will already be notified.", null);
        notify(u, "We will notify you when " + q.title + " starts", "You asked to be reminded about " + q.title + ".");
        return ok("We'll notify you when the quiz starts.", null);
    }

    private Resp leaderboard() {
        List<User> sorted = new ArrayList<>(users);
        sorted.sort(Comparator.comparingInt((User o) -> -o.totalPoint).thenComparingInt(o -> o.id));
        List<Object> list = new ArrayList<>();
        for (User o : sorted) {
            list.add(obj("full_name", o.fullName, "user_name", o.userName,
                    "profile_pic", o.profilePic,
                    "total_point", o.totalPoint));
        }
        return ok("Leaderboard", list);
    }

    // ---- money ----

    private Resp transactions(User u, String filter, String host) {
        if (!Set.of("all", "credit", "debit").contains(filter)) return fail("Unknown filter.");
        List<Object> list = new ArrayList<>();
        for (Txn t : u.transactions) {
            if (filter.equals("credit") && !t.credit || filter.equals("debit") && t.credit) continue;
            list.add(obj("date", t.date.format(DAY), "point", t.credit ? "Cr" : "Dr", "quiz_name", t.quizName,
                    "amount", String.valueOf(t.amount), "title", t.title, "description", t.description,
                    "prize_image", url(host, t.prizeImage)));
        }
        return ok("Transactions", list);
    }

    private Resp withdrawals(User u, String filter) {
        if (!Set.of("all", "pending", "approved", "rejected").contains(filter)) return fail("Unknown filter.");
        List<Object> list = new ArrayList<>();
        for (Withdrawal w : u.withdrawals) {
            if (!filter.equals("all") && !w.status.equalsIgnoreCase(filter)) continue;
            list.add(obj("mobile_no", w.mobileNo, "amount", String.valueOf(w.amount), "status", w.status,
                    "created_at", w.createdAt.format(MINUTE), "note", w.note));
        }
        return ok("Withdrawal requests", list);
    }

    private Resp withdrawalRequest(User u, Map<String, String> p) {
        double amount;
        try {
            amount = round2(Double.parseDouble(val(p, "amount")));
        } catch (NumberFormatException e) {
            return fail("Invalid amount.");
        }
        if (!(amount > 0)) return fail("Invalid amount.");
        if (amount > u.walletBalance + 1e-9) return fail("Insufficient balance.");
        String mobile = val(p, "mobile_no"), note = val(p, "note");
        if (mobile.isEmpty()) return fail("Mobile number is required.");
        LocalDateTime now = LocalDateTime.now();
        u.walletBalance = round2(u.walletBalance - amount);
        u.withdrawals.add(new Withdrawal(mobile, amount, "Pending", now, note));
        u.transactions.add(new Txn(now, false, "Withdrawal", amount, "Withdrawal request", note, "prize_cash.png"));
        notify(u, "Withdrawal request", "Your withdrawal request of ₹" + amount + " is pending.");
        return ok("Withdrawal request sent.", null);
    }
}
