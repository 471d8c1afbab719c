/*
 * Dialog that plays the "loading" animation on an image, with views and resources looked up by
 * name through NameConfig. Both content-building constructors inflate a layout, find the image and
 * text views, start the animation and set the content. dismiss stops the animation before closing.
 */
package com.quamevo.zcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.zcsdk.utils.NameConfig;

public class LoadingDialog extends Dialog {

    /**
     * Sets no content, so img stays null here; dismiss checks for that.
     */
    public LoadingDialog(Context context) {
        super(context);
    }

    private ImageView img;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(NameConfig.getLayoutResources(context, "dialog_loading"), null);
        img = view.findViewById(NameConfig.getIdResources(context, "dialog_loading_img"));
        TextView tv = view.findViewById(NameConfig.getIdResources(context, "dialog_txt"));
        // This variant hides the text and adjusts the window. The four-argument constructor
        // instead shows the caller's text and keeps the theme's window attributes.
        tv.setVisibility(View.GONE);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, NameConfig.getAnimResources(context, "loading"));
        img.startAnimation(operatingAnim);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Alpha 0.7 makes the whole dialog window 70% opaque.
        lp.alpha = 0.7f;
        window.setAttributes(lp);
    }

    public LoadingDialog(Context context, String layout, String txt, int theme) {
        super(context, theme);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout name is supplied by the caller, but it must still contain the
        // dialog_loading_img and dialog_txt ids, otherwise the lookups below return null.
        View view = inflater.inflate(NameConfig.getLayoutResources(context, layout), null);
        img = view.findViewById(NameConfig.getIdResources(context, "dialog_loading_img"));
        TextView tv = view.findViewById(NameConfig.getIdResources(context, "dialog_txt"));
        tv.setText(txt);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, NameConfig.getAnimResources(context, "loading"));
        img.startAnimation(operatingAnim);
        setContentView(view);
    }
    
    @Override
    public void dismiss() {
    	if(img != null){
    		// Stops the looping animation so it does not keep running after the dialog is gone.
    		img.clearAnimation();
    	}
    	super.dismiss();
    }
}
