/*
 * Shows LoadingDialog on a Robolectric activity and checks its text view and its spinning image,
 * finding both by resource name.
 */
package com.quamevo.zcsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.zcsdk.utils.NameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Theme id looked up by style name; it is 0 if the style is absent.
     */
    private final int theme = NameConfig.getStyleResources(activity, "LoadingDialog");

    @Test
    public void withTextShowsTheTextAndTurnsTheImage() {
        // Takes the layout name, the message and the theme; the message should appear, visible, in
        // dialog_txt.
        LoadingDialog dialog = new LoadingDialog(activity, "dialog_loading", "稍等", theme);
        dialog.show();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(NameConfig.getIdResources(activity, "dialog_txt"));
        assertEquals("稍等", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        ImageView img = dialog.findViewById(NameConfig.getIdResources(activity, "dialog_loading_img"));
        // The image carries an animation while the dialog shows, and dismiss is expected to clear
        // it back to null.
        assertNotNull(img.getAnimation());
        dialog.dismiss();
        assertEquals(null, img.getAnimation());
    }

    @Test
    public void withoutTextHidesTheText() {
        // Without a message the text view is expected to be gone, not just empty.
        LoadingDialog dialog = new LoadingDialog(activity, theme);
        dialog.show();
        TextView text = dialog.findViewById(NameConfig.getIdResources(activity, "dialog_txt"));
        assertEquals(View.GONE, text.getVisibility());
    }
}
