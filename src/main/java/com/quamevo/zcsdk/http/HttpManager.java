/*
 * Sends a POST request off the UI thread while a loading dialog is shown, then reports the outcome
 * through an HttpCallback. postByMyself shows the dialog and hands the URL and request bytes to
 * HttpHelper.post inside an AsyncTask. In onPostExecute, which AsyncTask runs on the UI thread, it
 * dismisses the dialog and branches on the result. Status 200 passes the body to onSuccess. Any
 * other status passes a message containing the code to onFailure. A null result also shows a
 * network toast before onFailure.
 */
package com.quamevo.zcsdk.http;

import android.content.Context;
import android.os.AsyncTask;

import com.quamevo.zcsdk.utils.LogUtils;
import com.quamevo.zcsdk.utils.NameConfig;
import com.quamevo.zcsdk.utils.ToastUtils;
import com.quamevo.zcsdk.utils.UIUtils;
import com.quamevo.zcsdk.view.LoadingDialog;

import java.net.HttpURLConnection;

public class HttpManager {

    /**
     * 自定义url请求
     *
     * @param url          http请求地址
     * @param request      json串
     * @param httpCallback 回调
     */
    public static void postByMyself(final Context context, final String url, final String request, final HttpCallback httpCallback) {
        // 1.加载dialog
        final LoadingDialog dialog = new LoadingDialog(context, "dialog_loading", UIUtils.getString(context, NameConfig.getStringResources(context, "loading_hint")), NameConfig.getStyleResources(context, "LoadingDialog"));
        dialog.show();
        // Back can close the dialog, but no cancel listener is attached, so the request keeps
        // running and the callback still fires.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LogUtils.d(getCurrentClassName(), "url: " + url);

        // 2.异步网络请求
        new AsyncTask<Void, Void, HttpHelper.HttpResult>() {
            @Override
            protected HttpHelper.HttpResult doInBackground(Void... params) {
                // getBytes uses the platform default charset, so the server receives the JSON in
                // that encoding.
                return HttpHelper.post(url, request.getBytes());
            }

            @Override
            protected void onPostExecute(HttpHelper.HttpResult result) {
                //3.dialog消失
                dialog.dismiss();

                if (result != null) {
                    String json = result.getString();
                    int code = result.getCode();
                    // Body and code are copied out first because the result is closed before the
                    // callback runs.
                    result.close();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // 如果code == 200,则返回json串
                        LogUtils.d(getCurrentClassName(), "json串:" + json);
                        httpCallback.onSuccess(json);
                    } else {
                        // 如果code != 200,打印错误码
                        LogUtils.e(getCurrentClassName(), "网络请求失败,code:" + code);
                        httpCallback.onFailure("网络请求失败,code:" + code);
                    }
                } else {
                    LogUtils.e(getCurrentClassName(), "网络请求失败");
                    ToastUtils.alwaysShortShow(context, UIUtils.getString(context, NameConfig.getStringResources(context, "check_network")));
                    httpCallback.onFailure("网络请求失败");
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * 获取当前类名
     *
     * @return
     */
    private static String getCurrentClassName() {
        // Index 1 is the caller's frame. When this is called from onPostExecute, it yields the
        // anonymous AsyncTask class name (for example HttpManager$1), not HttpManager.
        return new Throwable().getStackTrace()[1].getClassName();
    }


}
