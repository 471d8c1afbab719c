/*
 * Reads a string resource by id through the context's resources.
 */
package com.quamevo.zcsdk.utils;

import android.content.Context;

public class UIUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
