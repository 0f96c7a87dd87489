/*
 * Wraps MessageDialogFragment. The shorter ShowMessage overloads fill in the system OK and Cancel
 * texts, and all end in the six-argument form, which builds and shows the fragment.
 */
package com.renmelor.ajp.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renmelor.ajp.fragment.MessageDialogFragment;
import com.renmelor.ajp.fragment.OnDialogClickListener;

public class Utility {

    /** Session id of the configuration response. */
    public static String SESSION_ID;

    /**
     * Shows a message with OK and Cancel buttons; the activity, when it is an
     * OnDialogClickListener, gets the answer with the key.
     */
    public static void ShowMessage(FragmentActivity activity, String title, String message, int key) {
        ShowMessage(activity, title, message, activity.getString(android.R.string.ok), key);
    }

    public static void ShowMessage(FragmentActivity activity, String title, String message, String buttonText, int key) {
        ShowMessage(activity, title, message, buttonText, activity.getString(android.R.string.cancel), key);
    }

    public static void ShowMessage(FragmentActivity activity, String title, String message, String positiveButtonText, String negativeButtonText, int key) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        // Back and outside taps don't dismiss it; it closes only through a button.
        dialog.setCancelable(false);
        if (activity instanceof OnDialogClickListener)
            dialog.setDialogListener((OnDialogClickListener) activity);
        dialog.setKey(key);
        // Always true, so every message from here has two buttons.
        dialog.showNegativeButton(true);

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveButtonText", positiveButtonText);
        args.putString("negativeButtonText", negativeButtonText);
        dialog.setArguments(args);

        // The key doubles as the fragment tag; for example, ERROR_KEY shows under the tag
        // "6854168".
        dialog.show(activity.getSupportFragmentManager(), String.valueOf(key));
    }
}
