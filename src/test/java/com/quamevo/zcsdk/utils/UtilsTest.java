/*
 * Checks the SDK utilities under Robolectric: JSON parsing into lists, the version and URL from
 * Config under landscape and portrait qualifiers, and which toast helpers show.
 */
package com.quamevo.zcsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseCodeReadsCodeAndMessage() {
        // A result is the list of code then message; a body without msg parses to null rather than
        // to a partial list.
        assertEquals(Arrays.asList(3, "错误"), JsonUtils.parseCode("{\"code\":3,\"msg\":\"错误\"}"));
        assertNull(JsonUtils.parseCode("{\"code\":3}"));
    }

    @Test
    public void userServiceProtocolHasTheUrlOnlyWhenCodeIsZero() {
        assertEquals(Arrays.asList(0, "ok", "http://platform.example/protocol"), JsonUtils.parseUserServiceProtocol(
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"url\":\"http://platform.example/protocol\"}}"));
        // A non-zero code drops the url and gives a two-element list; input that is not JSON gives
        // null.
        assertEquals(Arrays.asList(1, "no"), JsonUtils.parseUserServiceProtocol("{\"code\":1,\"msg\":\"no\"}"));
        assertNull(JsonUtils.parseUserServiceProtocol("not json"));
    }

    /**
     * Only the orientation qualifier differs from the portrait test, and the version's last part
     * follows it: 2 in landscape, 1 in portrait.
     */
    @Test
    @Config(qualifiers = "land")
    public void sdkVersionNamesLanguageAndLandscape() {
        // Robolectric's Config annotation is imported, so the SDK's Config class is written fully
        // qualified.
        assertEquals("1.1_zhCN_2", com.quamevo.zcsdk.utils.Config.getSDKVersion(context));
        assertEquals("http://platform.example/workorder/entry",
                com.quamevo.zcsdk.utils.Config.getUrl(context, com.quamevo.zcsdk.utils.Config.WORK_ORDER_URL));
    }

    @Test
    @Config(qualifiers = "port")
    public void sdkVersionNamesPortrait() {
        assertEquals("1.1_zhCN_1", com.quamevo.zcsdk.utils.Config.getSDKVersion(context));
    }

    @Test
    public void onlyAlwaysShortShowShowsAtLogLevelThree() {
        // shortShow and longShow are expected to show nothing here, while alwaysShortShow does.
        ToastUtils.shortShow(context, "short");
        ToastUtils.longShow(context, "long");
        assertEquals(0, ShadowToast.shownToastCount());
        ToastUtils.alwaysShortShow(context, "always");
        assertEquals("always", ShadowToast.getTextOfLatestToast());
    }
}
