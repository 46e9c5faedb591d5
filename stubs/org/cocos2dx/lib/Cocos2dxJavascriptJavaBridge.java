package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's JavaScript bridge, which is not rebuilt here. There is no
 * script engine, so each script line goes to the log under TAG, where a run or a test reads it.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String script) {
        // The engine's evalString runs the script rather than logging it.
        Log.i(TAG, script);
    }
}
