/*
 * Robolectric tests that call AppActivity's static methods and check the script lines the bridge
 * logs. Each test builds an activity, then alternates a call with idle(), because the SDK classes
 * here deliver their callbacks by posting to the main Looper. sent() reads and clears the log, so
 * each assertEquals sees only the lines produced since the previous read. AppActivity keeps its
 * slots in statics, so each new activity replaces the ones an earlier test left behind.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.vivo.mobilead.manager.VivoAdManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Each job through AppActivity as the manifest starts it, read from what the game's script is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static AppActivity start() {
        // setup() takes the activity through its start-up lifecycle, so onCreate has built every
        // slot and begun its first load.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        // Runs the tasks due on the main Looper within one second of its clock, including those
        // that the running tasks post in turn.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** The script lines sent since the last read; reading clears the log. */
    private static List<String> sent() {
        List<String> lines = new ArrayList<>();
        // Only the bridge's tag is read, so SDK and ad-class log lines never enter the comparison.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            lines.add(item.msg);
        }
        // Clears every tag, not just the bridge's, so logged() cannot find any line written before
        // this read.
        ShadowLog.clear();
        return lines;
    }

    private static boolean logged(String msg) {
        // Searches all tags, which is how the ad classes' own progress lines are found.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** The native slot's container and the ad view in it, found from the activity's content. */
    private static ViewGroup nativeContainer(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child of the content view, so this holds only while the native container
        // is the last view added to the content.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startInitialisesTheSdkAndLoadsEverySlot() {
        AppActivity activity = start();
        idle();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(logged("==== vivo广告SDK初始化_成功 ===="));
        // The app must turn personal recommendation off in the config it gives the SDK; getConfig
        // returns that same config.
        assertFalse(VivoAdManager.getInstance().getConfig().getCustomController().isCanPersonalRecommend());
        assertTrue(logged("=======视频缓存======"));
        assertTrue(logged("==========图片插屏加载完成===="));
        assertTrue(logged("==========视频插屏加载完成===="));
        assertTrue(logged("======原生广告准备完成................"));
    }

    @Test
    public void rewardVideoPlaysOnceCachedAndReportsTheReward() {
        start();
        idle();
        AppActivity.showVideo("revive");
        idle();
        assertEquals(Arrays.asList(
                "AndroidBridge.adShow(\"视频广告#revive\");",
                "AndroidBridge.showSucces(\"视频广告#revive\");",
                "AndroidBridge.VideoSuccessCallback(\"true\");"), sent());
        assertTrue(AppActivity.hasVideo());
    }

    @Test
    public void rewardVideoAskedForBeforeItIsCachedTellsTheScript() {
        // Created only: the slots' first loads have not come back yet.
        Robolectric.buildActivity(AppActivity.class).create();
        AppActivity.showVideo("revive");
        idle();
        assertEquals(Arrays.asList("AndroidBridge.VideoFailCallback();"), sent());
        // The idle() above let the first loads come back, so this second ask finds the video
        // cached.
        AppActivity.showVideo("revive");
        idle();
        assertTrue(sent().contains("AndroidBridge.adShow(\"视频广告#revive\");"));
    }

    @Test
    public void imageInterstitialShowsAndClosesThenFailsUntilReloaded() {
        start();
        AppActivity.showInsertAd();
        idle();
        assertEquals(Arrays.asList("AndroidBridge.succesInter();", "AndroidBridge.closeInter();"), sent());
        // Nothing reloads on close, so the next ask finds no ad ready and starts the load.
        AppActivity.showInsertAd();
        idle();
        assertEquals(Arrays.asList("AndroidBridge.errorInter();"), sent());
        // The previous idle() delivered the load that the failed ask started, so this show
        // succeeds again.
        AppActivity.showInsertAd();
        idle();
        assertEquals(Arrays.asList("AndroidBridge.succesInter();", "AndroidBridge.closeInter();"), sent());
    }

    @Test
    public void videoInterstitialShowsAndCloses() {
        start();
        idle();
        AppActivity.showInsertVideoAd("level3");
        idle();
        // Unlike the image one, the video interstitial first sends adShow tagged with its info
        // string, then the same succes/close pair.
        assertEquals(Arrays.asList(
                "AndroidBridge.adShow(\"插屏广告#level3\");",
                "AndroidBridge.succesInter();",
                "AndroidBridge.closeInter();"), sent());
    }

    @Test
    public void nativeAdShowsHidesAndCloses() {
        AppActivity activity = start();
        idle();
        AppActivity.showNative("home");
        idle();
        ViewGroup container = nativeContainer(activity);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("AndroidBridge.adShow(\"原生广告#home\");", "AndroidBridge.nativeLoadBack(\"1\");"), sent());

        AppActivity.hideNative();
        // No idle() here: the call comes from the main thread, so the hide has already run.
        assertEquals(View.INVISIBLE, container.getVisibility());

        AppActivity.showNative("home");
        idle();
        // Drops the second show's adShow and nativeLoadBack lines, so only the close line is
        // compared below.
        sent();
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("AndroidBridge.closeNativeBack();"), sent());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void everyFourthNativeShowLoadsANewView() {
        AppActivity activity = start();
        idle();
        // Read before any show: the load started in onCreate has already put its view into the
        // container.
        View first = nativeContainer(activity).getChildAt(0);
        // Shows one to three reuse that first view; the fourth one replaces it, as the assertions
        // after the loop require.
        for (int show = 1; show <= 3; show++) {
            AppActivity.showNative("home");
            idle();
            assertSame(first, nativeContainer(activity).getChildAt(0));
        }
        AppActivity.showNative("home");
        idle();
        assertNotSame(first, nativeContainer(activity).getChildAt(0));
        assertEquals(View.VISIBLE, nativeContainer(activity).getVisibility());
    }

    @Test
    public void nativeAdWithNoIdReportsTheFailedLoad() {
        AppActivity activity = start();
        idle();
        // A second native slot with an empty position id, so its load fails and no view ever
        // arrives.
        NativeAd nativeAd = new NativeAd();
        nativeAd.initAd(activity, "", 0, 0, 1);
        idle();
        // With no loaded view, the show reports an adError tagged 原生广告#home and
        // nativeLoadBack("0") instead of showing anything.
        nativeAd.showNativeExpress(0, "home");
        idle();
        List<String> sent = sent();
        assertTrue(sent.contains("AndroidBridge.nativeLoadBack(\"0\");"));
        // Only a prefix is compared, since the rest of the line is not fixed by this test.
        assertTrue(sent.get(0).startsWith("AndroidBridge.adError(\"原生广告#home#原生加载错误"));
    }
}
