/*
 * Drives HttpManager.postByMyself against a local JDK HttpServer under Robolectric. Each test
 * posts through the helper, which polls the main looper until a callback records its answer. The
 * test then checks the request body, the callback text, the loading dialog and any toast.
 */
package com.quamevo.zcsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.quamevo.zcsdk.utils.NameConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private Activity activity;
    private String received;
    private String answer;
    private boolean showingWhileRunning;

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the system choose a free port, which url reads back, so no fixed port has to
        // be free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            received = body.toString("utf-8");
            // Only the path /ok answers 200; any other path answers 500 with the same JSON body.
            int code = exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500;
            byte[] reply = "{\"code\":0,\"msg\":\"好\"}".getBytes("utf-8");
            exchange.sendResponseHeaders(code, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void post(String url) throws InterruptedException {
        // Cleared first so that the loop below waits for this call's answer, not a previous one.
        answer = null;
        HttpManager.postByMyself(activity, url, "{\"a\":1}", new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                answer = "success " + result;
            }

            @Override
            public void onFailure(String msg) {
                answer = "failure " + msg;
            }
        });
        // Read right after the call returns, so it records whether the loading dialog was up while
        // the request ran; if no dialog was shown this throws NullPointerException.
        showingWhileRunning = ShadowDialog.getLatestDialog().isShowing();
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each time so
        // callbacks posted there can run; on timeout answer stays null and the assertions fail.
        for (int i = 0; answer == null && i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void okAnswerReachesOnSuccessWhileTheLoadingDialogShows() throws Exception {
        post(url("/ok"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(NameConfig.getIdResources(activity, "dialog_txt"));
        assertEquals("加载中…", text.getText().toString());
        assertTrue(showingWhileRunning);
        assertEquals("{\"a\":1}", received);
        assertEquals("success {\"code\":0,\"msg\":\"好\"}", answer);
        // After success the same dialog must be dismissed, not merely hidden.
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }

    @Test
    public void otherStatusReachesOnFailureWithTheCode() throws Exception {
        post(url("/fail"));
        // A 500 reply reaches onFailure with the status code appended to the failure message.
        assertEquals("failure 网络请求失败,code:500", answer);
    }

    @Test
    public void noConnectionToastsCheckNetwork() throws Exception {
        // Binding port 0 and closing the socket at once gives a port nothing listens on, so the
        // connection is refused and no status code exists, only the plain failure and the network
        // toast.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        post("http://127.0.0.1:" + port + "/ok");
        assertEquals("failure 网络请求失败", answer);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
