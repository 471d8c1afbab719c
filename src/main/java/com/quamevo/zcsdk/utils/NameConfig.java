/*
 * Looks up resource ids by name and type in the app's own package, so code can find layouts,
 * views, strings, styles and animations without generated R fields.
 */
package com.quamevo.zcsdk.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class NameConfig {

    public static int getLayoutResources(Context context, String name) {
        return getResources(context, name, "layout");
    }

    public static int getIdResources(Context context, String name) {
        return getResources(context, name, "id");
    }

    public static int getStringResources(Context context, String name) {
        return getResources(context, name, "string");
    }

    public static int getStyleResources(Context context, String name) {
        return getResources(context, name, "style");
    }

    public static int getAnimResources(Context context, String name) {
        return getResources(context, name, "anim");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
     * rather than an exception.
     */
    private static int getResources(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
