package com.zenbedex.quizcash;

import static org.junit.Assert.assertTrue;

import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.LoginModel;
import com.zenbedex.quizcash.utilities.ContextUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.QuizServer;

/**
 * Runs each test against a fresh in-process backend replacement, with the app pointed at it as
 * its start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected QuizServer server;
    protected ApiInterface api;

    @Before
    public void startBackend() throws Exception {
        server = QuizServer.start(0);
        System.setProperty("quizcash.baseUrl", "http://localhost:" + server.port() + "/");
        ContextUtility.SetApplication(RuntimeEnvironment.getApplication());
        api = ApiClient.getClient().create(ApiInterface.class);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper, with the clock moving, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    protected static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Registers a user with the backend and returns its login reply. */
    protected LoginModel register(String userName, String mobile) throws Exception {
        api.register(params("full_name", "Name " + userName, "user_name", userName, "email", userName + "@mail.test",
                "mobile_no", mobile, "password", "secret1", "fcmToken", "t")).execute();
        return api.loginUser(params("user_name", userName, "password", "secret1", "fcmToken", "t")).execute().body();
    }

    /** Registers and logs in a user, storing the session as the sign-in screen does. */
    protected LoginModel signedIn(String userName, String mobile) throws Exception {
        LoginModel login = register(userName, mobile);
        SignInActivity.SaveToPref(login);
        return login;
    }
}
