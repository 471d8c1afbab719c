/*
 * Bridges a Cocos2d-x Lua game to the Baidu game SDK. Lua calls these static methods to log in,
 * pay, log out, exit and check the network, and gets results back through numeric function handles
 * called with a string. setContext must run first, because most methods use the shared mActivity
 * and it also starts SDK setup and the account listeners. SDK calls are posted to the UI thread,
 * while Lua calls and handle releases are posted to the GL thread with runOnGLThread. Login and
 * pay handles serve one call each and are released once their result is handled, but the logout
 * handle stays in a static field and is reused for every logout event.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.zctech.cocos.jni.ZCGMCenter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin {

    /**
     * Lua handle that ZCLogout calls. It is -1 until zctechLogout or setLogoutCallbackFunc stores
     * one, and each call to either overwrites it.
     */
    private static int mLogoutCallbackFunc = -1;
    private static boolean isInited = false;
    /**
     * Set by setContext. Any method that reads it before then throws NullPointerException.
     */
    static Cocos2dxActivity mActivity = null;
    private static int mPayCallbackFunc = -1;

    /**
     * The cast needs a Cocos2dxActivity, or it throws ClassCastException. Init is only queued on
     * the UI thread, so it runs later, while the suspend-window listener is registered at once on
     * the calling thread.
     */
    public static void setContext(Context context) {
        mActivity = (Cocos2dxActivity) context;
        initBaidu();
        setSuspendWindowChangeAccountListener();

    }

    /**
     * Everything here runs inside one UI-thread runnable. The session-invalid listener is set
     * right after init is called, not after init's response arrives.
     */
    public static void initBaidu(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        //传入在百度开发者中心申请的APPID
        mBDGameSDKSetting.setAppID(0);
        mBDGameSDKSetting.setAppKey("YOUR_APP_KEY");
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);


        // The init result is only printed. Nothing records success, so later login or pay calls do
        // not wait for it or check it.
        BDGameSDK.init(mActivity, mBDGameSDKSetting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode){
                    case 0:
                        //初始化成功
                        System.out.println(" init success ");
                        break;
                    case -10:
                        //初始化失败
                        System.out.println(" init fail ");
                        break;
                    default:
                        System.out.println(" init default ");
                        break;
                }
            }
        });
                //设置游戏切换浮标返回游戏后的登录状态监听器
                BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, Void extraData) {
                        // Only result code 0 counts as a lost session and is passed to Lua as a
                        // logout. Every other code is ignored.
                        switch (resultCode){
                            case 0:
                                ZCLogout();
                                break;
                        }
                    }
                });
            }

        });
    }

    /**
     * 绑定悬浮窗切换账号监听
     */
    private static void setSuspendWindowChangeAccountListener() {

        // On a successful switch from the floating window, the SDK session is logged out and then
        // ZCLogout runs Lua's stored logout handle.
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {

                switch(resultCode){
                    case 0:
                        BDGameSDK.logout();

                        Log.i("login", "-------切换登录成功");

                        Toast.makeText(mActivity, "登录成功", Toast.LENGTH_LONG).show();

                        ZCLogout();
                        break;
                    // Codes -21 and -20 only show a toast and Lua is not told. Any other code does
                    // nothing.
                    case -21:
                        Toast.makeText(mActivity, "登录失败", Toast.LENGTH_LONG).show();

                        break;
                    case -20:
                        Toast.makeText(mActivity, "取消登录", Toast.LENGTH_LONG).show();

                        break;
                }

            }

        });

    }





    /**
     * Has the same effect as setLogoutCallbackFunc: it stores the handle for later logout events
     * and does not call it now.
     */
    public static void zctechLogout(int logout_callback){

        mLogoutCallbackFunc = logout_callback;

    }

    /**
     * On result 0, luaFunc is called once with JSON such as {"token":"..."} and then released. On
     * any other result it is only released.
     */
    public static void ZCLogin(final int luaFunc) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.login(new IResponse<Void>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, Void extraData) {
                        Log.d("login", "this resultCode is " + resultCode + ",resultDesc=" + resultDesc);
                        // Stays empty for codes other than 0, -21 and -20, so those results show
                        // an empty toast.
                        String hint = "";

                        switch (resultCode) {

                            case 0:
                                //登录成功
                                System.out.println("get token is " + BDGameSDK.getLoginAccessToken());
                                hint = "登录成功";
                                Log.i("login", "-------getLoginCallbackFunc is " + luaFunc);
                                try {
                                    // Declared final because the GL-thread runnable below captures
                                    // it and serializes it later.
                                    final JSONObject json = new JSONObject();
                                    json.put("token", BDGameSDK.getLoginAccessToken());

                                    // Lua callbacks must run on the GL thread, as in ZCLogout and pay.
                                    mActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc,json.toString());
                                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The float view is shown only on success, after the Lua callback
                                // has been queued but possibly before it runs.
                                BDGameSDK.showFloatView(mActivity);
                                break;
                            case -21:
                                hint = "登录失败";
                                //登录失败
                                break;

                            case -20:
                                hint = "取消登录";
                                //用户取消了登录
                                break;
                        }
                        // Only a successful login calls Lua, but every login's handle is released.
                        if (resultCode != 0) {
                            releaseOnGLThread(luaFunc);
                        }

                        Toast.makeText(mActivity, hint, Toast.LENGTH_LONG).show();


                    }
                });
            }
        });
    }


    public static void setLogoutCallbackFunc(int luaFunc){
        mLogoutCallbackFunc = luaFunc;
    }

    public static int getLogoutCallbackFunc() {
        return mLogoutCallbackFunc;
    }


    /**
     * Goes through the UI thread only to log, then posts the call to the GL thread with an empty
     * string. The handle is not released here, so one registration serves every later logout.
     */
    public static void ZCLogout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("login", "-------getLogoutCallbackFunc is " + getLogoutCallbackFunc());
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getLogoutCallbackFunc(),"");
                    }
                });
            }
        });
    }


    public static void gameBackKey() {
        System.out.println("hezhitao gameBackKey");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * Runs on the UI thread and ends the whole process with status 0.
     */
    public static void exitGame(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("hezhitao exit game");
                System.exit(0);
            }
        });
    }


    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected. It runs on the caller's thread and reads mActivity, so setContext must have run.
     */
    public static boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        return false;
    }




    /**
     * data must be JSON with string fields itemName, itemPrice and orderId, where optString turns
     * a missing field into an empty string. For example,
     * {"itemName":"Gold","itemPrice":"6","orderId":"A1"} becomes an order A1 of 600 cents.
     */
    public static void pay(final String data, final int luaFunc){
        mPayCallbackFunc = luaFunc;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("UserLogin", "data:[" + data + "]");
                    // Malformed JSON throws here and is handled by the catch below, so no order is
                    // placed.
                    JSONObject cpInfo = new JSONObject(data);
                    String goodsName = cpInfo.optString("itemName");
                    String money = cpInfo.optString("itemPrice");
                    String cpOrderId = cpInfo.optString("orderId");
                    Log.i("UserLogin", "orderId＝:[" + cpOrderId + "]");
                    //填写支付信息
                    PayOrderInfo payOrderInfo = new PayOrderInfo();
                    payOrderInfo.setCooperatorOrderSerial(cpOrderId);
                    payOrderInfo.setProductName(goodsName);
                    // Converts a yuan-style price string to cents, rounded to the nearest cent,
                    // e.g. "6" or "6.00" becomes 600 and "9.9" becomes 990.
                    // An empty or non-numeric price throws here, so the payment is never placed.
                    long totalPriceCent = Math.round(Double.valueOf(money)*100);
                    payOrderInfo.setTotalPriceCent(totalPriceCent);
                    payOrderInfo.setRatio(1);
                    // The order id is sent twice, as the cooperator serial and as the extra info.
                    payOrderInfo.setExtInfo(cpOrderId);

                    //IResponse<PayOrderInfo>为支付回调
                    BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc,PayOrderInfo extraData) {
                            Log.i("UserLogin", "resultCode:[" + resultCode + "]，resultDesc＝" + resultDesc );
                            // Stays empty for any code not listed below, so such a result shows an
                            // empty toast.
                            String resultStr = "";
                            switch (resultCode) {
                                // Only a successful payment reaches Lua. Cancel, failure and the
                                // submitted-order state only show a toast and release the handle.
                                case 0:
                                    //支付成功
                                    resultStr = "支付成功";

                                    mActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A value of -1 means Lua passed no callback. The
                                            // handle is released right after the call, so each
                                            // handle serves one payment.
                                            if(luaFunc != -1) {
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc,"");
                                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                                            }
                                        }
                                    });

                                    break;
                                case -30:
                                    //支付取消
                                    resultStr = "取消支付";
                                    break;
                                case -31:
                                    //支付失败
                                    resultStr = "支付失败";
                                    break;
                                case -32:
                                    //下单成功
                                    resultStr = "订单已经提交，请等待支付结果";
                                    break;
                            }
                            // Every code other than 0, including unlisted ones, releases the
                            // handle here. A handle of -1 was never given, so there is nothing to
                            // release.
                            if (resultCode != 0 && luaFunc != -1) {
                                releaseOnGLThread(luaFunc);
                            }

                            Toast.makeText(mActivity, resultStr, Toast.LENGTH_LONG).show();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // Bad pay data places no order: the user is told and the handle released.
                    Toast.makeText(mActivity, "支付失败", Toast.LENGTH_LONG).show();
                    if (luaFunc != -1) {
                        releaseOnGLThread(luaFunc);
                    }
                }
            }
        });
    }

    /**
     * Releases a Lua handle on the GL thread, the same thread the bridge calls handles on. The
     * success paths do not use this because their own runnables release the handle right after
     * calling it.
     */
    private static void releaseOnGLThread(final int luaFunc) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
            }
        });
    }

    /**
     * Passes mActivity and the extend string unchanged to ZCGMCenter, on the caller's thread.
     */
    public static void enterCustomerServiceCenter(String extendString){
        ZCGMCenter.enterCustomerServiceCenter(mActivity,extendString);
    }
}
