/*
 * Sends a JSON POST with HttpURLConnection and returns the status code and the UTF-8 decoded body
 * in an HttpResult. An IOException while connecting, writing or reading disconnects and yields
 * null. On success the connection stays open inside the result until its close is called.
 */
package com.quamevo.zcsdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    /**
     * POST请求，没有应答时返回null
     */
    public static HttpResult post(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Both timeouts are 15 seconds; when one expires it throws an IOException, so post
            // returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, which may be null; the
            // body is then read as an empty string.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResult(conn, code, bytes.toString("utf-8"));
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }

    /**
     * Keeps the connection so that the caller can disconnect it through close after reading the
     * code and the string.
     */
    public static class HttpResult {
        private final HttpURLConnection conn;
        private final int code;
        private final String string;

        HttpResult(HttpURLConnection conn, int code, String string) {
            this.conn = conn;
            this.code = code;
            this.string = string;
        }

        public String getString() {
            return string;
        }

        public int getCode() {
            return code;
        }

        public void close() {
            conn.disconnect();
        }
    }
}
