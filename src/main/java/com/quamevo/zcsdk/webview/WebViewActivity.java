/*
 * Shows a web page from the "url" intent extra under a title bar with a back area, a title and two
 * buttons the page can reconfigure. MyWebViewClient treats every URL beginning with
 * Config.PROTOCAL_PREFIX as a command rather than a page. The first path segment names the
 * function: getCurUserGameInfo, backGame or banner. A banner command carries a URL-encoded JSON
 * array that sets the title-bar widgets and wires them to JavaScript functions in the page.
 * MyWebChromeClient drives the progress bar and sends file-chooser requests to a system picker;
 * the chosen file returns through onActivityResult via mUploadMessage. Orientation is taken from
 * ZCGameSDK on creation and after each configuration change.
 */
package com.quamevo.zcsdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamevo.zcsdk.core.SDKApi;
import com.quamevo.zcsdk.core.ZCGameSDK;
import com.quamevo.zcsdk.utils.Config;
import com.quamevo.zcsdk.utils.LogUtils;
import com.quamevo.zcsdk.utils.NameConfig;
import com.quamevo.zcsdk.utils.ToastUtils;
import com.quamevo.zcsdk.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    /**
     * Pending file-chooser callback. Each openFileChooser stores it, and onActivityResult delivers
     * a result and clears it; a newer request replaces the stored one.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code matched in onActivityResult to identify the chooser result.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    private Uri cameraUri;
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    private String imagePaths;

    private WebView webView;
    private TextView tv_title;
    /**
     * Hidden on every intercepted navigation and when loading reaches 100; only banner positions 4
     * and 5 make them visible.
     */
    private Button bt_may_exist,bt_next;
    /**
     * Clicking finishes the activity, unless a banner command with pos 1 has temporarily replaced
     * the listener.
     */
    private LinearLayout ll_back;
    private ProgressBar pb;

    @SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NameConfig.getLayoutResources(this, "activity_webview"));
        setRequestedOrientation(ZCGameSDK.getInstance().getActivityOrientation());
        //获取id
        ll_back = findViewById(NameConfig.getIdResources(this, "ll_back"));
        tv_title = findViewById(NameConfig.getIdResources(this, "tv_title"));
        bt_may_exist = findViewById(NameConfig.getIdResources(this, "bt_may_exist"));
        bt_next = findViewById(NameConfig.getIdResources(this, "bt_next"));
        // Default back behaviour; the banner handler may swap this listener and restore it after
        // one tap.
        ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        //变量值初始化
        webView = findViewById(NameConfig.getIdResources(this, "webview"));
        pb = findViewById(NameConfig.getIdResources(this, "pb"));
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Set before loading; a banner with pos 3 later overwrites this text.
        setWebViewTitle(UIUtils.getString(this, NameConfig.getStringResources(this, "customer_service_center")));
        //设置参数
        WebSettings settings = webView.getSettings();
        // Required because the page's callbacks (getCurUserGameInfo, bannerType1, bannerType3) are
        // invoked through javascript: URLs.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        // Every load goes to the network, so the page never comes from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        // Wide viewport and overview mode together lay the page out at its viewport width, then
        // zoom out to fit the screen.
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        //设置client
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        	// Reset before dispatch, so buttons from an earlier banner disappear unless the new
        	// command shows them again.
        	bt_may_exist.setVisibility(View.GONE);
        	bt_next.setVisibility(View.GONE);
        	ll_back.setVisibility(View.VISIBLE);
            boolean override = false;
            LogUtils.d(getCurrentClassName(), "url:" + url);
            if (url.startsWith(Config.PROTOCAL_PREFIX)) {
                String functionAndParams = url.substring(Config.PROTOCAL_PREFIX.length());
                String[] functionAndParamsArray = functionAndParams.split("/");
                // A URL that is exactly the prefix gives an empty name. That name matches no
                // command, but the URL is still intercepted.
                String functionName = functionAndParamsArray[0];
                LogUtils.d(getCurrentClassName(), "functionName:" + functionName);
                if (functionName.equals("getCurUserGameInfo")) {
                    if (isPlatformPage(view.getUrl())) {
                        String gameRoleJsonStr = SDKApi.getGameRoleData();//获取游戏角色信息
                        // quote turns the JSON into a JavaScript string literal, so the page
                        // receives a string. For example, {"a":1} becomes
                        // getCurUserGameInfo("{\"a\":1}").
                        view.loadUrl("javascript:" + functionName + "(" + JSONObject.quote(gameRoleJsonStr) + ")");
                    }
                } else if (functionName.equals("backGame")) {
                    finish();
                } else if (functionName.equals("banner")) {
                    String passInJsonStr = functionAndParamsArray[1];
                    /**
                     * 解码
                     */
                    String decodeJsonStr = null;
                    try {
                        // Decoding turns %XX sequences back into characters and '+' into spaces
                        // before the JSON is parsed.
                        decodeJsonStr = URLDecoder.decode(passInJsonStr, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Each element must be an object with type, text and pos. A missing key
                        // throws, which stops the loop but leaves widgets already set by earlier
                        // elements unchanged.
                        JSONArray jsonArray = new JSONArray(decodeJsonStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            LogUtils.d(getCurrentClassName(), "jsonObject:" + jsonObject.toString());
                            
                            String type = jsonObject.getString("type");
                            String text = jsonObject.getString("text");
                            final String pos = jsonObject.getString("pos");
                            // Only a first element with pos "1" rewires the back area. The first
                            // tap calls bannerType1() in the page and restores finish, so a second
                            // tap leaves the activity.
                            if(i == 0 && pos.equals("1")) {
                			ll_back.setOnClickListener(new View.OnClickListener() {
                				@Override
                				public void onClick(View v) {
                					view.loadUrl("javascript:bannerType1()");
                					ll_back.setOnClickListener(new View.OnClickListener() {
                						@Override
                						public void onClick(View v) {
                							finish();
                						}
                					});
                				}
                			});
                            }
                            // pos must be a decimal integer string. Values other than 3, 4 and 5
                            // (including 1) change no widget here.
                            switch (Integer.parseInt(pos)) {
                                case 3://中间可以为空
                                	// Applied even when text is empty, so the page can blank the
                                	// title.
                                	tv_title.setVisibility(View.VISIBLE);
                                	tv_title.setText(text);
                                    break;
                                case 4:
                                	if(!TextUtils.isEmpty(text)) {
                                	bt_may_exist.setVisibility(View.VISIBLE);
                                	bt_may_exist.setText(text);
                                	}
                                    break;
                                case 5:
                                	if(!TextUtils.isEmpty(text)) {
                                	bt_next.setVisibility(View.VISIBLE);
                                	bt_next.setText(text);
                                	// pos is fixed at "5" in this branch, so a tap always runs
                                	// javascript:bannerType3(5).
                                	bt_next.setOnClickListener(new View.OnClickListener() {
                            			@Override
                            			public void onClick(View v) {
                            				view.loadUrl("javascript:bannerType3(" + pos + ")");
                            			}
                            		});
                                	}
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Returning true stops the WebView from trying to navigate to the command URL
                // itself.
                override = true;
            } else {
                // Non-command links are loaded in this same WebView rather than handed to another
                // app.
                view.loadUrl(url);
                override = false;
            }
            return override;
        }
    }

    private class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each update shows the bar. Reaching 100 hides it along with both buttons, so banner
            // buttons persist only if the command arrives after the page finishes loading.
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(newProgress);
            if(newProgress == 100){
                pb.setVisibility(View.GONE);
                bt_may_exist.setVisibility(View.GONE);
            	bt_next.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /** Android 5.0起WebView调用的文件选择回调，转给下面的openFileChooser */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Adapts the single-Uri path to the array callback; a cancelled pick (null) stays null
            // instead of becoming an empty array.
            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                }
            });
            // True tells the WebView that this code will call filePathCallback, which happens when
            // onActivityResult delivers the result.
            return true;
        }

        /** 未公开的文件选择回调，不能加@Override */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // The picker is limited to images; the variant taking acceptType ignores that argument
            // and allows any type.
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }
    }

    public void close(View v) {
        finish();
    }
    /**
     * 设置标题
     * @param title
     */
    private void setWebViewTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 判断当前页面是否来自平台域名
     * @param pageUrl
     * @return
     */
    private boolean isPlatformPage(String pageUrl) {
        // An empty relative path yields just the language-dependent base host from Config.
        String base = Config.getUrl(this, "");
        return pageUrl != null && pageUrl.startsWith(base);
    }
    /**
     * 设置左、右按钮
     * @param bt
     */
    private void setButtonText(Button bt, String text) {
        bt.setText(text);
    }

    class ZGameJavascriptInterface {
        public String getCurUserGameInfo() {
            String gameRoleJsonStr = SDKApi.getGameRoleData();//获取游戏角色信息
            ToastUtils.shortShow(WebViewActivity.this, gameRoleJsonStr);
            return gameRoleJsonStr;
        }
    }

	/**
	 * 未使用camera
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // Null is delivered when the pick is cancelled or returns no intent, so the page is
            // still notified.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared so a later result without a pending request is ignored.
            mUploadMessage = null;

        }
    }

    /**
     * hard call back
     * @param keyCode
     * @param event
     * @return
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly instead of stepping back through the WebView's
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	this.finish();
	    }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied so a configuration change cannot leave the activity in a different orientation
        // from the SDK setting.
        setRequestedOrientation(ZCGameSDK.getInstance().getActivityOrientation());
    }
    
    @Override
    protected void onDestroy() {
    	((LinearLayout) webView.getParent()).removeView(webView);
    	webView.destroy();
        super.onDestroy();
    }

    /**
     * 获取当前类名
     *
     * @return
     */
    private static String getCurrentClassName() {
        // Index 1 is the caller's frame; calls from MyWebViewClient therefore log under
        // WebViewActivity$MyWebViewClient.
        return new Throwable().getStackTrace()[1].getClassName();
    }

}
