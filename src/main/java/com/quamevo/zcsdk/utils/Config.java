/*
 * Holds build constants and builds two context-dependent strings: an SDK version tag and a server
 * URL. Both read the language_postfix string resource, so the device locale's resource set decides
 * the language part of the tag and which host the URL uses.
 */
package com.quamevo.zcsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Config {

    /**
     * 上线 isDebugMode=false
     */
    public static final boolean isDebugMode = false;
    /**
     * 日志输入等级：3-d,4-error
     */
    public static final int LOG_LEVEL = 3;

    /**
     * SDK标识版本，用来区分SDK,非外露
     */
    public static final String sdkFloatVersion = "1.1";

    /**
     * 工单系统的相对地址，与域名直接组拼成URL
     */
    public static final String WORK_ORDER_URL = "workorder/entry";
    public static final String PROTOCAL_PREFIX = "http://zcpub/";
    /**
     * SDK外露版本，用来区分外网
     */
    public static final int serverVersion = 2;
    /**
     * 20:zhTW
     * 2:zhCN
     */
    public static final int plantform = 2;


    public static String getSDKVersion(Context context) {
        // Joins three parts with underscores. For example, version 1.1, postfix zhTW and portrait
        // orientation give "1.1_zhTW_1".
        return sdkFloatVersion + "_" + UIUtils.getString(context, NameConfig.getStringResources(context, "language_postfix")) + "_" + getScreenOrientation(context);
    }

    private static int getScreenOrientation(Context context) {
        // Every orientation other than portrait, including undefined, is reported as landscape
        // (2).
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getUrl(Context context, String url) {
        return getUrlByLanguagePostfix(context, url);
    }

    private static String getUrlByLanguagePostfix(Context context, String url) {
        // Only the exact postfix "zhTW" selects the tw host; any other value falls back to the
        // default host.
        if ("zhTW".equals(UIUtils.getString(context, NameConfig.getStringResources(context, "language_postfix")))) {
            // Callers pass a relative path; an empty path yields just the base host, which
            // WebViewActivity uses for its origin check.
            url = "http://tw.platform.example/" + url;
        } else {
            url = "http://platform.example/" + url;
        }
        return url;
    }
}
