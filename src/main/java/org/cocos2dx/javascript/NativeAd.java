/*
 * Shows one native express ad slot over a Cocos game activity and reports its state to the game's
 * JavaScript through AndroidBridge calls queued on the GL thread. initAd builds the request
 * parameters, creates an empty FrameLayout container and starts a load. The SDK listener attaches
 * the container to the activity on the first ready ad and swaps in each new ad view.
 * showNativeExpress bumps a show count kept in shared preferences: when the count is a multiple of
 * four it drops the cached view and reloads, and otherwise it reveals a cached view or starts a
 * load. Closing an ad clears the slot, and a 30 second timer then reloads it if nothing was shown
 * in the meantime.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeAd {

    /**
     * Created by initView and added to the activity's content only once, on the first onAdReady;
     * after that it is emptied or hidden but never detached.
     */
    private FrameLayout adContainer = null;
    private Activity activity = null;
    private AdParams adParams = null;
    private String nativeId = "";
    private VivoNativeExpressView nativeExpressView;
    private UnifiedVivoNativeExpressAd nativeExpressAd;
    private boolean isPlaying = false;
    private boolean isShow = false;
    /**
     * Static, so every NativeAd instance shares it. It holds "原生广告#" plus the caller's callback
     * tag, is emptied on close, and is checked before the adShow and adError bridge calls.
     */
    private static  String nativeStr = "";
    /**
     * A value of 1 or 2 centres the container on screen; any other value pins it to the bottom
     * centre, as set in onAdReady.
     */
    private int nativeType = 1;
    /**
     * This is the requested express size passed to AdParams. A value of 0 or below leaves the size
     * unset.
     */
    private int nativeWidth= 300;
    private int nativeHeight = 240;
    private int cocosWidth = 720;
    /**
     * Set by showNativeExpress and cleared by the next load result or a cached show, so a failed
     * load that a show started reports nativeLoadBack("0") once.
     */
    private boolean isNeedLoad = false;

    /**
     * Order matters: the params must exist before loadAd builds a request, and the container
     * before any listener callback touches it.
     */
    public  void initAd(Activity activity,String nativeId,int x,int y,int nativeType) {

        this.nativeId = nativeId;
        this.activity = activity;

        this.nativeType = nativeType;

        initAdParams();
        initView();
        loadAd();
    }

    private void initView() {
        adContainer = new FrameLayout(activity);
    }

    private void initAdParams() {


        AdParams.Builder builder = new AdParams.Builder(nativeId);
        builder.setVideoPolicy(2);
         if (nativeWidth > 0) {
        builder.setNativeExpressWidth(nativeWidth);
         }
         if (nativeHeight > 0) {
          builder.setNativeExpressHegiht(nativeHeight);
         }

        adParams = builder.build();
    }

    private void loadAd() {
        Log.i("======","======加载原生广告===nativeType==" + nativeType);

        // Destroys the previous ad view before a replacement is requested; that view can stay a
        // child of the container until onAdReady or onAdFailed calls removeAd.
        if(nativeExpressView !=null)
        {
            nativeExpressView.destroy();
        }

        // Each load creates a new request object, and every request reports to the same
        // expressListener.
        nativeExpressAd = new UnifiedVivoNativeExpressAd(activity, adParams, expressListener);
        nativeExpressAd.loadAd();
    }


    private void removeAd(){
        Log.i("==========","===移除原生广告==nativeType==" + nativeType);

        // Clears and hides the container but leaves it attached, so a later ad is added without
        // another addContentView.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.INVISIBLE);

    }

    /**
     * Runs on the UI thread 30 s after a close. It reloads only if the slot is still hidden and
     * empty, so a show that happened in the meantime is not replaced.
     */
    private void checkAdShow()
    {
        if(adContainer.getVisibility()==View.INVISIBLE)
        {
            if(adContainer.getChildCount()==0)
            {
                activity.runOnUiThread(new Runnable() { // 在UI线程更新UI
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            }
        }
    }

    /**
     * The count is stored and incremented before the decision. Example: a stored 3 becomes 4, 4 %
     * 4 == 0, so the cached view is dropped and a new load starts; a stored 5 becomes 6, so a
     * cached view is shown directly.
     */
    public void showNativeExpress(int x , String callBack){

        Log.i("==========","===显示原生广告==nativeType==" + nativeType);

        // Overwrites the shared tag on every show; the listener reads it later when the load
        // finishes.
        nativeStr = "原生广告#" + callBack;
        isShow = true;
        isNeedLoad = true;
        upShowNativeValue();

        activity.runOnUiThread(new Runnable() { // 在UI线程更新UI
            @Override
            public void run() {
                if (checkIsUpNative()) {
                    Log.i("==========","===到了4次开始刷新原生数据====");

                    // On a refresh count the old view is cleared first; onAdReady then shows the
                    // new view because isShow is already true.
                    removeAd();
                    loadAd();
                } else {

                    // A child here means an earlier load succeeded and was not removed by a close
                    // or failure, so it can be shown without a new request.
                    if (adContainer.getChildCount() > 0) {

                        if (nativeStr != "") {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.adShow(\"%s\");",nativeStr));
                                }
                            });
                        }

                        adContainer.setVisibility(View.VISIBLE);
                        isNeedLoad = false;
                        // Reports success 200 ms later, the same report onAdReady sends for a
                        // freshly loaded view.
                        nativeLoadEnd("1");
                        Log.i("==========","===没到4的倍数不刷新原生数据===有缓存直接显示=");

                    } else {
                        Log.i("==========","===没到4的倍数不刷新原生数据===没缓存开始加载=");
                        // The result arrives later through onAdReady or onAdFailed, which act on
                        // the isShow and isNeedLoad values set above.
                        loadAd();
                    }
                }
            }
        });
    }

    /**
     * Only hides the container and keeps the ad view as its child, so the next show that is not a
     * refresh count can reuse it.
     */
    public void hideNativeExpress(){
        Log.i("==========","===隐藏原生广告==nativeType==" + nativeType);

        isShow = false;
        // Skips the UI work if initAd has not yet created the container.
        if(adContainer !=null)
        {
            activity.runOnUiThread(new Runnable() { // 在UI线程更新UI
                @Override
                public void run() {
                   adContainer.setVisibility(View.INVISIBLE);
                }
            });
        }
    }


    /**
     * All requests made by loadAd share this listener, so a late callback from an older request
     * acts on the same container and flags.
     */
    private UnifiedVivoNativeExpressAdListener expressListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(final VivoNativeExpressView adView) {
            Log.i("======","======原生广告准备完成................");
            // The container is attached to the activity only once; later ads reuse it because
            // removeAd never detaches it.
            if (adContainer.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (nativeType == 1 || nativeType == 2) {
                    params.gravity = Gravity.CENTER;
                } else {
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                }

                activity.addContentView(adContainer, params);
            }
            // Clears any previous view so the container holds at most one ad, and leaves it hidden
            // unless a show is pending.
            removeAd();
            if (adView != null) {
                nativeExpressView = adView;
                nativeExpressView.setMediaListener(mediaListener);
                adContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // With no show pending, the new view stays cached and hidden, ready for the next
                // showNativeExpress.
                if (isShow) {
                    adContainer.setVisibility(View.VISIBLE);
                    nativeLoadEnd("1");
                    if (nativeStr != "") {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.adShow(\"%s\");",nativeStr));
                            }
                        });
                    }
                }
            }
            if (isNeedLoad) {
                isNeedLoad = false;
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            Log.i("======","=====nativeType===" + nativeType + "==原生错误==" + error.toString());


            // A failure also drops any cached view, so the next show starts a new load instead of
            // reusing one.
            removeAd();

            if (isNeedLoad) {
                isNeedLoad = false;
                nativeLoadEnd("0");
            }

            if (nativeStr != "") {

                // The error text is appended to the shared tag before the tag is sent as adError.
                nativeStr += "#原生加载错误" + error;
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.adError(\"%s\");",nativeStr));
                    }
                });
            }
        }

        @Override
        public void onAdClick(VivoNativeExpressView adView) {

            Log.i("======","=======原生被点击====");
        }

        @Override
        public void onAdShow(VivoNativeExpressView adView) {
            Log.i("======","=======原生显示===nativeType===" + nativeType);

        }

        @Override
        public void onAdClose(VivoNativeExpressView adView) {
            Log.i("======","=======原生关闭===nativeType===" + nativeType);

            // Show state and tag are cleared first, so the delayed closeNativeBack and the later
            // timer check both see a closed, empty slot.
            isShow = false;
            nativeStr = "";
            closeNative();

            removeAd();

            // A new Timer is created on every close and cancelled once it fires, 30000 ms later; the
            // reload check then runs on the UI thread.
            final Timer timer =  new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkAdShow();
                        }
                    });
                }
            }, 30000);

        }
    };

    /**
     * Attached to each ready ad view in onAdReady. It records play and pause in isPlaying and logs
     * the other events.
     */
    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.i("======","=======原生Start===nativeType===" + nativeType);

        }

        @Override
        public void onVideoPause() {
            Log.i("======","======原生Pause===nativeType===" + nativeType);
            isPlaying = false;
        }

        @Override
        public void onVideoPlay() {
            Log.i("======","======原生Playe===nativeType===" + nativeType);
            isPlaying = true;
        }

        @Override
        public void onVideoCompletion() {

        }

        @Override
        public void onVideoError(VivoAdError error) {
            Log.i("======","=====nativeType===" + nativeType + "==原生error==" + error.toString() + "==code==" + error.getCode());
        }

        @Override
        public void onVideoCached() {
            Log.i("======","=======原生Cached===nativeType===" + nativeType);

        }
    };

    private int getShowNativeValue(){

        // Stored under "user_info" in private mode, so the count survives restarts and carries across
        // launches.
        SharedPreferences settings= activity.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        // Returns 0 before the first show has ever been counted.
        return settings.getInt("NativeValue", 0);
    }

    private void upShowNativeValue(){
        int values =  getShowNativeValue() + 1;

        SharedPreferences settings= activity.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("NativeValue", values);
        // commit() writes synchronously, so the new count is stored before checkIsUpNative reads
        // it back.
        editor.commit();

        Log.i("==========","===更新原生刷新次数==values==" + values);
    }

    private boolean checkIsUpNative(){
        // True on the 4th, 8th and later shows.
        return getShowNativeValue() % 4 == 0;
    }

    /**
     * The game learns of the close 200 ms later, through a Handler on the calling thread's looper
     * and then the GL thread.
     */
    private void closeNative() {
        Log.i("==========","==closeNative===关闭原生====");

        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.closeNativeBack();"));
                    }
                });
            }
        }, 200);

    }

    /**
     * The result is "1" when an ad is shown and "0" when a load started by a show fails. It is
     * sent as a quoted string to nativeLoadBack after 200 ms.
     */
    private void nativeLoadEnd(final String result) {
        Log.i("==========","===原生加载结果====" + result);

        Handler handler=new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.nativeLoadBack(\"%s\");",result));
                    }
                });
            }
        }, 200);

    }
}
