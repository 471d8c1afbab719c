/*
 * Parses server replies of the form {"code":…, "msg":…} into an untyped List holding the Integer
 * code and then the String msg. The protocol parser also appends data.url when the code is 0. Both
 * methods return null whenever parsing or a required key fails, so callers must check for null
 * before indexing.
 */
package com.quamevo.zcsdk.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * json解析code和msg
     *
     * @param result
     * @return
     */
    public static List parseCode(String result) {
        List list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            String msg = object.getString("msg");
            list.add(code);
            list.add(msg);
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for malformed JSON or a missing code/msg key; no partial list is returned.
        return null;
    }

    /**
     * json解析用户服务协议
     *
     * @param result
     * @return
     */
    public static List parseUserServiceProtocol(String result) {
        List list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            String msg = object.getString("msg");
            list.add(code);
            list.add(msg);
            // On success the list has three entries, otherwise two. If code is 0 but data.url is
            // missing, the exception discards the whole list and null is returned.
            if (code == 0) {
                JSONObject object2 = object.getJSONObject("data");
                String url = object2.getString("url");
                list.add(url);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
