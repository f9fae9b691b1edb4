/*
 * Thin wrappers over android.util.Log that supply the default tag when no tag is given. Only the
 * debug overloads check the shared static enabled flag.
 */
package com.lordavia.ad.api;

import android.util.Log;

public class AdLog {
    /**
     * This flag is static, so setEnabled turns debug output on or off for every caller in the
     * process.
     */
    public static boolean enabled = true;

    public AdLog() {
    }

    public static void setEnabled(boolean enabled) {
        AdLog.enabled = enabled;
    }

    /**
     * 调试输出
     */
    public static void logDebug(final String msg, final Throwable tr) {
        // All overloads without a tag use "lordavia_tag".
        logDebug("lordavia_tag", msg, tr);
    }

    public static void logDebug(final String tag, final String msg, final Throwable tr) {
        if (enabled) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * 调试输出
     */
    public static void logDebug(final String msg) {
        logDebug("lordavia_tag", msg);
    }

    public static void logDebug(final String tag, final String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 警告输出
     */
    public static void logWarning(final String msg, final Throwable tr) {
        // The warning, info and error overloads ignore enabled, so they always reach Log even when
        // debug output is switched off.
        Log.w("lordavia_tag", msg, tr);
    }

    public static void logWarning(final String tag, final String msg, final Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void logWarning(final String msg) {
        Log.w("lordavia_tag", msg);
    }

    /**
     * 重要information输出
     */
    public static void logInfo(final String msg) {

        Log.i("lordavia_tag", msg);
    }

    /**
     * 错误 输出
     */
    public static void logError(final String msg, final Throwable tr) {

        Log.e("lordavia_tag", msg, tr);
    }

    public static void logError(final String tag, final String msg) {

        Log.e(tag, msg);
    }

    public static void logError(final String msg) {

        Log.e("lordavia_tag", msg);
    }

}
