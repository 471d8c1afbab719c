/*
 * Runs the UserLogin bridge between Lua and BDGameSDK under Robolectric. BDGameSDK posts its
 * answers to the main looper and keeps tokens and orders in static fields, while
 * Cocos2dxLuaJavaBridge.CALLS logs each Lua call and release. Tests call a UserLogin method, then
 * settle, then check CALLS, toasts and BDGameSDK state.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    /**
     * Handles come from one increasing counter, so no two calls in a test share a handle.
     */
    private static int nextHandle = 100;
    private AppActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void startGame() {
        // BDGameSDK and bridge state is static, so each test starts from an unpaid answer, no
        // order and an empty call log.
        BDGameSDK.setPayAnswer(-31);
        BDGameSDK.lastOrder = null;
        Cocos2dxLuaJavaBridge.CALLS.clear();
        PrintStream console = System.out;
        // Standard output is captured while the activity starts so the init message can be
        // checked; the finally restores the console even if setup throws.
        System.setOut(new PrintStream(out, true));
        try {
            activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            settle();
        } finally {
            System.setOut(console);
        }
    }

    /** Runs the SDK's answers on the main thread, then waits for what they handed the GL thread. */
    private void settle() {
        // BDGameSDK posts every answer to the main looper, so idling runs the SDK callbacks first.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch gl = new CountDownLatch(1);
        // Queued after whatever those callbacks handed the GL thread; if it does not count down
        // within 5 seconds the test fails.
        activity.runOnGLThread(gl::countDown);
        try {
            assertTrue(gl.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startInitialisesTheSdkAndListensForSessionAndAccountChanges() {
        assertTrue(out.toString().contains(" init success "));
        assertFalse(out.toString().contains(" init default "));
        int logout = nextHandle++;
        UserLogin.setLogoutCallbackFunc(logout);
        BDGameSDK.fireSessionInvalid(0);
        settle();
        // The double space is the empty string passed to the logout handle; each entry reads call,
        // handle, argument, thread.
        assertEquals(Collections.singletonList("call " + logout + "  on GLThread"), Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void loginHandsTheTokenToLuaOnTheGlThreadAndReleasesTheHandle() {
        int login = nextHandle++;
        UserLogin.ZCLogin(login);
        settle();
        String token = BDGameSDK.getLoginAccessToken();
        // The handle is called once with the token as JSON and then released; after that, calling
        // it returns -1.
        assertEquals(Arrays.asList("call " + login + " {\"token\":\"" + token + "\"} on GLThread",
                "release " + login + " on GLThread"), Cocos2dxLuaJavaBridge.CALLS);
        assertEquals(-1, Cocos2dxLuaJavaBridge.callLuaFunctionWithString(login, ""));
        assertTrue(BDGameSDK.floatViewShown);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledOrFailedLoginShowsAToastAndReleasesTheHandle() {
        // Each setNextLoginAnswer covers one login, since login resets the answer to 0; -20
        // cancels, -21 fails, and neither calls the handle.
        BDGameSDK.setNextLoginAnswer(-20);
        int cancelled = nextHandle++;
        UserLogin.ZCLogin(cancelled);
        settle();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        BDGameSDK.setNextLoginAnswer(-21);
        int failed = nextHandle++;
        UserLogin.ZCLogin(failed);
        settle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("release " + cancelled + " on GLThread", "release " + failed + " on GLThread"),
                Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void logoutCallsTheKeptHandleOnTheGlThreadEveryTime() {
        int logout = nextHandle++;
        UserLogin.setLogoutCallbackFunc(logout);
        UserLogin.ZCLogout();
        settle();
        int other = nextHandle++;
        // zctechLogout is expected only to replace the kept handle, not to call it: the next two
        // logouts each call the new one.
        UserLogin.zctechLogout(other);
        UserLogin.ZCLogout();
        UserLogin.ZCLogout();
        settle();
        assertEquals(Arrays.asList("call " + logout + "  on GLThread", "call " + other + "  on GLThread",
                "call " + other + "  on GLThread"), Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void accountSwitchEndsTheSdkSessionThenLogsTheGameOut() {
        // Logging in first leaves an SDK token for the account switch to clear; clearing CALLS
        // then drops the login's own call and release.
        UserLogin.ZCLogin(nextHandle++);
        settle();
        int logout = nextHandle++;
        UserLogin.setLogoutCallbackFunc(logout);
        Cocos2dxLuaJavaBridge.CALLS.clear();
        BDGameSDK.fireAccountSwitch(0);
        settle();
        assertNull(BDGameSDK.getLoginAccessToken());
        assertEquals(Collections.singletonList("call " + logout + "  on GLThread"), Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void unpaidOrderShowsAToastAndOnlyReleasesTheHandle() {
        int unpaid = nextHandle++;
        // Price 4.99 becomes 499 cents and the orderId fills both order fields; the default answer
        // of -31 is unpaid.
        UserLogin.pay("{\"itemName\":\"宝石\",\"itemPrice\":\"4.99\",\"orderId\":\"o-1\"}", unpaid);
        settle();
        assertEquals("order o-1 (o-1): 宝石, 499 cents, ratio 1", BDGameSDK.lastOrder.toString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("release " + unpaid + " on GLThread"), Cocos2dxLuaJavaBridge.CALLS);
    }

    @Test
    public void paidOrderCallsLuaOnceAndReleasesTheHandle() {
        BDGameSDK.setPayAnswer(0);
        int paid = nextHandle++;
        // 9.9 becomes 990 cents; answer 0 is paid, so the handle is called with an empty string
        // before its release.
        UserLogin.pay("{\"itemName\":\"月卡\",\"itemPrice\":\"9.9\",\"orderId\":\"o-2\"}", paid);
        settle();
        assertEquals("order o-2 (o-2): 月卡, 990 cents, ratio 1", BDGameSDK.lastOrder.toString());
        assertEquals(Arrays.asList("call " + paid + "  on GLThread", "release " + paid + " on GLThread"),
                Cocos2dxLuaJavaBridge.CALLS);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badPricePlacesNoOrder() {
        UserLogin.pay("{\"itemName\":\"月卡\",\"itemPrice\":\"\",\"orderId\":\"o-3\"}", nextHandle++);
        UserLogin.pay("{\"itemName\":\"月卡\",\"itemPrice\":\"free\",\"orderId\":\"o-4\"}", nextHandle++);
        settle();
        // lastOrder was reset in setup, so null shows that neither the empty price nor the
        // non-numeric one reached BDGameSDK.pay.
        assertNull(BDGameSDK.lastOrder);
    }

    @Test
    public void networkIsAvailableOnlyWhenConnected() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(UserLogin.isNetWorkAvailable());
        // Robolectric starts with a connected active network; removing it must turn the answer
        // false.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(UserLogin.isNetWorkAvailable());
    }

    @Test
    public void backKeyPrintsALine() {
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            UserLogin.gameBackKey();
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("hezhitao gameBackKey"));
    }

    @Test
    @SuppressWarnings("removal")
    public void exitGameEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException carrying the
        // status, so the test keeps running after the exit call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            UserLogin.exitGame();
            // Idles the main looper in case the exit is posted there rather than made directly.
            shadowOf(Looper.getMainLooper()).idle();
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
