/*
 * onCreate stores the activity and one instance of each ad class in static fields, and the static
 * methods the script calls reach those instances only through them, so onCreate must have run
 * before any of them is called. Each slot's initAd runs right after its construction, which starts
 * its first load so that a later show can find an ad ready. A second onCreate replaces every
 * static, so later calls go to the newest activity's slots.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity. It starts the vivo ad SDK and one slot of each ad kind, and takes the game
 * script's calls, made with jsb.reflection.callStaticMethod on org/cocos2dx/javascript/AppActivity.
 */
public class AppActivity extends Activity {

    private static AppActivity app;
    private static VideoAd videoAd;
    private static InsertAd insertAd;
    private static InsertVideoAd insertVideoAd;
    private static NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        MyApplication.initVivoConifg();
        MyApplication.initVivoSdk(this);

        videoAd = new VideoAd();
        videoAd.initAd(this);
        insertAd = new InsertAd();
        insertAd.initAd(this);
        insertVideoAd = new InsertVideoAd();
        insertVideoAd.initAd(this);
        nativeAd = new NativeAd();
        nativeAd.initAd(this, Constants.NATIVE_ID, 0, 0, 1);
    }

    // The script calls these from the GL thread; the ad classes make Handlers and touch views, so
    // each call goes on to the UI thread.

    public static void showVideo(final String videoValue) {
        // runOnUiThread runs the task at once when the caller is already on the UI thread and
        // posts it otherwise, so tests that call from the main thread see the effect immediately.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoAd.showVideo(videoValue);
            }
        });
    }

    public static boolean hasVideo() {
        // Not moved to the UI thread: the caller needs the answer back, so the slot is read on the
        // calling thread.
        return videoAd.hasVideo();
    }

    public static void showInsertAd() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                insertAd.showInster();
            }
        });
    }

    public static void showInsertVideoAd(final String info) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                insertVideoAd.showInster(info);
            }
        });
    }

    public static void showNative(final String callBack) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAd.showNativeExpress(0, callBack);
            }
        });
    }

    public static void hideNative() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAd.hideNativeExpress();
            }
        });
    }
}
