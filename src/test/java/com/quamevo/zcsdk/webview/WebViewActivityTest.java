/*
 * Tests the customer-service web screen as the game opens it: setup goes through AppActivity and
 * UserLogin, then builds WebViewActivity from the intent that was started. Tests drive the
 * screen's WebViewClient with special links, its WebChromeClient and its title bar, then read the
 * shadow WebView's last loaded URL and whether the activity is finishing.
 */
package com.quamevo.zcsdk.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.quamevo.zcsdk.utils.NameConfig;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.plugin.UserLogin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String ROLE = "{\"roleId\":\"7\",\"roleName\":\"勇者\"}";
    private Intent started;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity screen;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openCustomerServiceCenter() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Android applies the manifest's screenOrientation to the game's activity; Robolectric doesn't
        game.setRequestedOrientation(game.getPackageManager().getActivityInfo(game.getComponentName(), 0).screenOrientation);
        // Goes through UserLogin as game scripts do; the screen is built from the intent the game
        // activity started, not from this call.
        UserLogin.enterCustomerServiceCenter(ROLE);
        started = shadowOf(game).getNextStartedActivity();
        controller = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        screen = controller.get();
        webView = view("webview");
        client = shadowOf(webView).getWebViewClient();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        return (T) screen.findViewById(NameConfig.getIdResources(screen, name));
    }

    @Test
    public void opensTheWorkOrderPageTitledInTheGamesOrientation() {
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://platform.example/workorder/entry", shadowOf(webView).getLastLoadedUrl());
        assertEquals("客服中心", ((TextView) view("tv_title")).getText().toString());
        // Landscape because setup copied the game's manifest orientation onto the game activity,
        // which the screen is expected to follow.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void roleDataGoesOnlyToThePlatformsOwnPages() {
        // The getCurUserGameInfo link is intercepted and answered by loading a javascript call
        // with the role JSON quoted as a string argument.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://zcpub/getCurUserGameInfo"));
        assertEquals("javascript:getCurUserGameInfo(\"{\\\"roleId\\\":\\\"7\\\",\\\"roleName\\\":\\\"勇者\\\"}\")",
                shadowOf(webView).getLastLoadedUrl());
        // After navigating to another host, the same link is still intercepted but nothing is
        // loaded, so the role data is not sent there.
        webView.loadUrl("http://other.example/page");
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://zcpub/getCurUserGameInfo"));
        assertEquals("http://other.example/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void ordinaryLinkIsLoadedAndNotOverridden() {
        // An ordinary link returns false, yet the client is expected to have loaded it on the
        // WebView itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://platform.example/workorder/list"));
        assertEquals("http://platform.example/workorder/list", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bannerSetsTitleButtonsAndBackBehaviour() throws Exception {
        // Each entry has type, text and pos. The assertions expect type 2 at pos 3 as the title,
        // type 2 at pos 4 on bt_may_exist, type 3 on bt_next, and type 1 to hand the first back
        // press to the page.
        String banner = "[{\"type\":\"1\",\"text\":\"\",\"pos\":\"1\"},{\"type\":\"2\",\"text\":\"我的工单\",\"pos\":\"3\"},"
                + "{\"type\":\"2\",\"text\":\"帮助\",\"pos\":\"4\"},{\"type\":\"3\",\"text\":\"提交\",\"pos\":\"5\"}]";
        client.shouldOverrideUrlLoading(webView, "http://zcpub/banner/" + URLEncoder.encode(banner, "utf-8"));
        assertEquals("我的工单", ((TextView) view("tv_title")).getText().toString());
        Button mayExist = view("bt_may_exist");
        Button next = view("bt_next");
        assertEquals(View.VISIBLE, mayExist.getVisibility());
        assertEquals("帮助", mayExist.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The next button calls bannerType3 with its own pos, 5.
        assertEquals("javascript:bannerType3(5)", shadowOf(webView).getLastLoadedUrl());
        View back = view("ll_back");
        back.performClick();
        assertEquals("javascript:bannerType1()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        // Once the page has had its back press, the next one finishes the screen.
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backGameLinkClosesTheScreen() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://zcpub/backGame"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyClosesTheScreen() {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeControlClosesTheScreen() {
        ViewGroup bar = (ViewGroup) view("tv_title").getParent();
        // The close control is taken as the last child of the title bar.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertTrue(screen.isFinishing());
        // Running the rest of the lifecycle must destroy the WebView.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The first slot takes the first call's result; the second is pre-filled with a non-null
        // value, so assertNull proves the cancelled chooser really delivered null.
        final Uri[][] received = new Uri[2][];
        chrome.onShowFileChooser(webView, value -> received[0] = value, null);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/picked.png");
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);
        received[1] = received[0];
        chrome.onShowFileChooser(webView, value -> received[1] = value, null);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[1]);
    }

    @Test
    public void progressBarHidesWhenThePageHasLoaded() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, view("pb").getVisibility());
        // Progress 100 counts as loaded and hides the bar; lower values keep it visible.
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, view("pb").getVisibility());
    }
}
