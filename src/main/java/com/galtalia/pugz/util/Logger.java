/*
 * Logging helpers that tag each message with the caller's simple class name. d joins its arguments
 * with spaces. e reports the throwable to Crashlytics before checking LOG_ON, so crash reporting
 * still happens when local logging is off.
 */
package com.galtalia.pugz.util;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Logger {

    private static final boolean LOG_ON = true;

    public static void d(Object reportFrom, Object... message) {
        if(!LOG_ON) {
            return;
        }
        String joinedMessage = TextUtils.join(" ", message);
        // reportFrom must be non-null because the tag comes from its class.
        Log.d(reportFrom.getClass().getSimpleName(), joinedMessage);
    }

    public static void e(Object reportFrom, String message, Throwable e) {
        Crashlytics.logException(e);
        if(!LOG_ON) {
            return;
        }
        Log.e(reportFrom.getClass().getSimpleName(), message, e);
    }
}
