/*
 * Builds an AlertDialog from the four argument strings each time the dialog is created. Only the
 * texts travel in the arguments. The listener, key and button flag are plain fields that must be
 * set before show, and both button handlers read them when clicked.
 */
package com.renmelor.ajp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message with a positive and an optional negative button. The arguments "title", "message",
 * "positiveButtonText" and "negativeButtonText" give the texts; each button calls the listener
 * with the key.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * When null, the buttons only close the dialog.
     */
    private OnDialogClickListener listener;
    private int key;
    /**
     * False by default, so without showNegativeButton(true) only the positive button appears.
     */
    private boolean negativeButton;

    public void setDialogListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void showNegativeButton(boolean show) {
        this.negativeButton = show;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must be set before the dialog is created, since getArguments is read without a
        // null check.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positiveButtonText"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.OnPositiveClick(key);
                    }
                });
        if (negativeButton)
            builder.setNegativeButton(args.getString("negativeButtonText"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null)
                        listener.OnNegativeClick(key);
                }
            });
        return builder.create();
    }
}
