package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.plugin.UserLogin;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The example: plays the game's Lua scripts. It starts the game's activity under Robolectric and
 * calls UserLogin as the scripts would, printing what comes back. Not a test: run it with
 * mvn test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private AppActivity game;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws InterruptedException {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        show("start");
        UserLogin.setLogoutCallbackFunc(1);
        UserLogin.ZCLogin(2);
        show("ZCLogin(2)");
        UserLogin.pay("{\"itemName\":\"月卡\",\"itemPrice\":\"9.9\",\"orderId\":\"order-1\"}", 3);
        show("pay(" + BDGameSDK.lastOrder + ", 3)");
        System.out.println("isNetWorkAvailable() -> " + UserLogin.isNetWorkAvailable());
        UserLogin.enterCustomerServiceCenter("{\"roleId\":\"1001\",\"roleName\":\"勇者\"}");
        Intent screen = shadowOf(game).getNextStartedActivity();
        System.out.println("enterCustomerServiceCenter -> opened " + screen.getComponent().getShortClassName()
                + " on " + screen.getStringExtra("url"));
        UserLogin.ZCLogout();
        show("ZCLogout()");
    }

    /** Lets the SDK answer and the GL thread run, then prints the Lua bridge's calls and the toast. */
    private void show(String step) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch gl = new CountDownLatch(1);
        game.runOnGLThread(gl::countDown);
        gl.await(5, TimeUnit.SECONDS);
        System.out.println(step + " -> lua " + Cocos2dxLuaJavaBridge.CALLS + ", toast " + ShadowToast.getTextOfLatestToast());
        Cocos2dxLuaJavaBridge.CALLS.clear();
        ShadowToast.reset();
    }
}
