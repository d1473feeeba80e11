/*
 * Shows the given error text as a short Android toast using the supplied context.
 */
package com.zenbedex.quizcash.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a form's error message.
 */
public class CustomToast {

    public void Show_Toast(Context context, View view, String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }
}
