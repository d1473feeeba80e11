package com.zenbedex.quizcash.utilities;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers that have no context of their own.
 */
public class ContextUtility {
    private static Context sContext;

    public static void SetApplication(Application application) {
        sContext = application.getApplicationContext();
    }

    public static Context GetContext() {
        return sContext;
    }
}
