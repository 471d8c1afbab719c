package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the Cocos2d-x engine's activity: no renderer here, only a GL thread of its own
 * that runOnGLThread hands its runnables to, as the engine's renderer thread would.
 */
public class Cocos2dxActivity extends Activity {
    private final Handler glHandler;

    public Cocos2dxActivity() {
        HandlerThread glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
