package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for the Baidu game SDK, a sign-in and billing service that is not rebuilt here.
 * init answers 0; login answers 0 and opens a session with a new access token until logout;
 * pay answers unpaid (-31). Only a test's own call of setNextLoginAnswer, setPayAnswer,
 * fireSessionInvalid or fireAccountSwitch changes that. Answers come on the main thread.
 */
public class BDGameSDK {
    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Void> accountSwitchListener;
    private static String accessToken;
    private static int nextLoginAnswer = 0;
    private static int payAnswer = -31;
    public static boolean floatViewShown;
    public static PayOrderInfo lastOrder;

    public static void init(Context context, BDGameSDKSetting setting, IResponse<Void> response) {
        answer(response, 0, "init", null);
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        accountSwitchListener = listener;
    }

    public static void login(IResponse<Void> response) {
        int code = nextLoginAnswer;
        nextLoginAnswer = 0;
        if (code == 0) {
            accessToken = UUID.randomUUID().toString();
        }
        answer(response, code, "login", null);
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        accessToken = null;
        floatViewShown = false;
    }

    /** The floating button is not rebuilt: this only notes that it was asked for. */
    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        lastOrder = order;
        answer(response, payAnswer, "pay", order);
    }

    /** For tests: the next login's answer (0, -20 cancelled, -21 failed). */
    public static void setNextLoginAnswer(int code) {
        nextLoginAnswer = code;
    }

    /** For tests: the answer of every later payment (0 paid, -30, -31, -32). */
    public static void setPayAnswer(int code) {
        payAnswer = code;
    }

    /** For tests: the session ends while the game is in the background. */
    public static void fireSessionInvalid(int code) {
        answer(sessionInvalidListener, code, "session invalid", null);
    }

    /** For tests: the player switches accounts in the floating window. */
    public static void fireAccountSwitch(int code) {
        answer(accountSwitchListener, code, "account switch", null);
    }

    private static <T> void answer(final IResponse<T> response, final int code, final String desc, final T extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, desc, extra);
            }
        });
    }
}
