/*
 * Game activity on Cocos2d-x; after the base onCreate it registers itself with UserLogin as that
 * class's context.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugin.UserLogin;

/** 游戏的Activity */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserLogin.setContext(this);
    }
}
