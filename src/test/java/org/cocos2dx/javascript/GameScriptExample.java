/*
 * Makes the same calls the tests make, in one run, but asserts nothing; it only prints. Each
 * idle() lets the callbacks of the previous call run before the next call starts, so the printed
 * lines come out grouped by ad.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: starts the app from its manifest and plays the game script's part,
 * printing each ad's steps and every AndroidBridge line that the script would be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptExample {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void play() {
        // Set before setup(), so the SDK start-up and slot-load lines are printed too.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        AppActivity.showVideo("revive");
        idle();
        AppActivity.showInsertAd();
        idle();
        AppActivity.showInsertVideoAd("level3");
        idle();
        AppActivity.showNative("home");
        idle();
        AppActivity.hideNative();
        idle();
    }
}
