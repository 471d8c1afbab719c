/*
 * Opens the customer-service work-order page. It stores the activity and the role data in the
 * shared SDK holders before WebViewActivity starts, then launches that screen with the work-order
 * URL from Config in the "url" extra.
 */
package com.zctech.cocos.jni;

import android.app.Activity;
import android.content.Intent;

import com.quamevo.zcsdk.core.SDKApi;
import com.quamevo.zcsdk.core.ZCGameSDK;
import com.quamevo.zcsdk.utils.Config;
import com.quamevo.zcsdk.webview.WebViewActivity;

public class ZCGMCenter {

    /**
     * 进入客服中心（工单系统）
     *
     * @param extendString 游戏角色信息，页面通过getCurUserGameInfo获取
     */
    public static void enterCustomerServiceCenter(Activity activity, String extendString) {
        ZCGameSDK.getInstance().setActivity(activity);
        SDKApi.setGameRoleData(extendString);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", Config.getUrl(activity, Config.WORK_ORDER_URL));
        activity.startActivity(intent);
    }
}
