/*
 * Every getter and setter keys the private file "quizcash" by the enum constant's name. The file
 * is opened through ContextUtility's stored context, so ContextUtility.SetApplication must run
 * before any call. Writes use apply, which updates the in-memory values at once and saves to disk
 * in the background.
 */
package com.zenbedex.quizcash.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session and settings, in one shared preferences file.
 */
public class SharedPreferencesUtility {

    /**
     * Values are stored under the constant names, so renaming a constant leaves the value saved
     * under its old name unread.
     */
    public enum Preferences {
        kIsLogin, kFcmToken, kUserId, kFullName, kEmail, kUserName, kPhone, kPassword, kProfilePhoto,
        kApiToken, kWalletBalance
    }

    private static SharedPreferences getPreferences() {
        // The file is looked up on every call, and the platform returns the same cached instance
        // for the same name.
        return ContextUtility.GetContext().getSharedPreferences("quizcash", Context.MODE_PRIVATE);
    }

    public static String GetString(Preferences key, String defaultValue) {
        return getPreferences().getString(key.name(), defaultValue);
    }

    public static void PutString(Preferences key, String value) {
        getPreferences().edit().putString(key.name(), value).apply();
    }

    public static boolean GetBoolean(Preferences key, boolean defaultValue) {
        return getPreferences().getBoolean(key.name(), defaultValue);
    }

    public static void PutBoolean(Preferences key, boolean value) {
        getPreferences().edit().putBoolean(key.name(), value).apply();
    }

    /**
     * Doubles are stored as their raw long bits, so no precision is lost.
     */
    public static Double GetDouble(Preferences key, Double defaultValue) {
        // The contains check is needed because the value is stored as a long. Without it a missing
        // key would read back as 0.0 instead of defaultValue.
        if (!getPreferences().contains(key.name())) {
            return defaultValue;
        }
        return Double.longBitsToDouble(getPreferences().getLong(key.name(), 0));
    }

    public static void PutDouble(Preferences key, Double value) {
        // value is unboxed for doubleToRawLongBits, so it must not be null. A balance of 12.5
        // comes back from GetDouble as exactly 12.5.
        getPreferences().edit().putLong(key.name(), Double.doubleToRawLongBits(value)).apply();
    }
}
