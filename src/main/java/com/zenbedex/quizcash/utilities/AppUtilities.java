/*
 * Checks an email address against Android's built-in email pattern. A null address counts as
 * invalid.
 */
package com.zenbedex.quizcash.utilities;

import android.util.Patterns;

public class AppUtilities {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
