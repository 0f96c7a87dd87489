/*
 * The callers shown pass no params, so implementations switch on key alone.
 */
package com.renmelor.ajp.fragment;

/**
 * Answers of a MessageDialogFragment; key is the one set with setKey.
 */
public interface OnDialogClickListener {
    void OnPositiveClick(int key, Object... params);

    void OnNegativeClick(int key, Object... params);
}
