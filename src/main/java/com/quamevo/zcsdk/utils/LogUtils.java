/*
 * Gates Android logging on a level read once from Config: debug lines log below 4, errors below 5,
 * and 5 or more silences both.
 */
package com.quamevo.zcsdk.utils;

import android.util.Log;

public class LogUtils {
    /** 日志输入等级：3-d,4-error */
    private static int level = Config.LOG_LEVEL;

    public static void d(String tag, String msg) {
        if (level < 4) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level < 5) {
            Log.e(tag, msg);
        }
    }
}
