// Stand-in for a Google account (sign-in service stand-in); not the real library.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/**
 * Each getter reads the wrapped result intent's extras on every call; the library's account holds
 * its own parsed fields.
 */
public class GoogleSignInAccount {
    /** Extras of the account chooser's result intent. */
    public static final String EXTRA_ID = "id", EXTRA_DISPLAY_NAME = "display_name",
            EXTRA_GIVEN_NAME = "given_name", EXTRA_FAMILY_NAME = "family_name",
            EXTRA_EMAIL = "email", EXTRA_PHOTO_URL = "photo_url";

    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() {
        return data.getStringExtra(EXTRA_ID);
    }

    public String getDisplayName() {
        return data.getStringExtra(EXTRA_DISPLAY_NAME);
    }

    public String getGivenName() {
        return data.getStringExtra(EXTRA_GIVEN_NAME);
    }

    public String getFamilyName() {
        return data.getStringExtra(EXTRA_FAMILY_NAME);
    }

    public String getEmail() {
        return data.getStringExtra(EXTRA_EMAIL);
    }

    public Uri getPhotoUrl() {
        String url = data.getStringExtra(EXTRA_PHOTO_URL);
        return url == null ? null : Uri.parse(url);
    }
}
