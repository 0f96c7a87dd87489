/*
 * Forwards verbose log messages to Android's Log, but only while the static enabled flag is set.
 */
package com.github.ksoichiro.android.observablescrollview.internal;

import android.util.Log;

public class LogUtils {

    public static boolean enabled = false;

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

}
