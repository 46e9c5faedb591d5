/*
 * Manages one video interstitial ad with the same load-once, show-when-ready flow as the image
 * interstitial, and also reports a tag string to the JavaScript side. initAd builds the parameters
 * and starts a load, and each load creates a new ad object with the ad listener and a media
 * listener attached. showInster records interStr, then either shows the ready ad and sends success
 * plus adShow, or starts a load and sends failure. interStr is static, so every instance shares
 * it. While it is non-empty the listener also sends showSucces or adError, and closing the ad
 * empties it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InsertVideoAd{
    /**
     * Set by showInster to a fixed prefix, "#", and the caller's info. onAdFailed appends error
     * text to it, and onAdClose resets it to empty, which stops the showSucces and adError
     * notifications.
     */
    private static String interStr="";
    private Activity activity=null;
    private AdParams videoAdParams;
    private boolean isCanche=false;
    private boolean isLoading=false;
    private  boolean isNeedLoad=false;

    private UnifiedVivoInterstitialAd vivoInterstitialAd;

    public void initAd(Activity _activity){
        activity=_activity;
        AdParams.Builder builder = new AdParams.Builder(Constants.INSERT_VIDEO_ID);
        builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "testabcdteststststststtsst"));
        videoAdParams = builder.build();
        loadInterstitial();
    }

    private void loadInterstitial(){
        // Same guard as the image ad: one request in flight at a time, and none while a ready ad
        // is waiting to be shown.
        if (isLoading||isCanche) return;
        Log.d("===========","==========加载视频插屏====");
        vivoInterstitialAd = new UnifiedVivoInterstitialAd(this.activity,videoAdParams,interstitialAdListener);
        vivoInterstitialAd.setMediaListener(mediaListener);
        vivoInterstitialAd.loadVideoAd();
        isLoading=true;
    }

    public void showInster(String info){
        Log.d("===========","==========显示视频插屏====");
        // Set before the ready check, so a show that fails still leaves a non-empty tag. The load
        // started below then reports showSucces or adError to JavaScript when it finishes.
        interStr="插屏广告#"+info;
        if (isCanche&&vivoInterstitialAd!=null){
            vivoInterstitialAd.showVideoAd(this.activity);
            isCanche=false;
            isNeedLoad=true;
            insterLoadEnd("1");
            isNeedLoad=false;
            // interStr holds at least the prefix at this point. The runnable reads the static
            // field when it runs on the GL thread, not when it is posted.
            if (interStr!="") {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // info ends up inside a double-quoted JavaScript string literal passed to
                        // AndroidBridge.adShow.
                        String js = String.format("AndroidBridge.adShow(\"%s\");", interStr);
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
        }else{
            loadInterstitial();
            insterLoadEnd("0");
        }
    }
    private void closeInster(){
        Log.d("===========","==========关闭视频插屏====");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String js = String.format("AndroidBridge.closeInter();");
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
        },200);
    }
    /**
     * Maps "1" from a successful show to AndroidBridge.succesInter() and "0" to
     * AndroidBridge.errorInter(), after a 200 ms delay on the calling thread's Looper and a hop to
     * the GL thread.
     */
    private void insterLoadEnd(final String result){
        Log.i("==========","===插屏加载结果====" + result);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String js = String.format("AndroidBridge.errorInter();");
                        if (result=="1"){
                            js=String.format("AndroidBridge.succesInter();");
                        }
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
        },200);
    }


    /**
     * Marks the ad ready. showSucces is sent only if a show was attempted since the last close,
     * for example a failed showInster that started this very load.
     */
    private UnifiedVivoInterstitialAdListener interstitialAdListener = new UnifiedVivoInterstitialAdListener(){
        @Override
        public void onAdReady() {
            Log.d("===========","==========视频插屏加载完成====");
            isCanche=true;
            isLoading=false;
            if (interStr!=""){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String js = String.format("AndroidBridge.showSucces(\"%s\");",interStr);
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            isCanche=false;
            isLoading=false;
            Log.d("===========","==========视频插屏加载错误===="+vivoAdError.toString());
            if (interStr!=""){
                // The error text is appended rather than replacing the tag. A second failure
                // before any close therefore adds a second error suffix after the first, and both
                // reach adError.
                interStr+="#插屏展示错误"+vivoAdError.toString();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String js = String.format("AndroidBridge.adError(\"%s\");", interStr);
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
        }
        @Override
        public void onAdClick() {
            Log.d("===========","==========视频插屏被点击====");
        }
        @Override
        public void onAdShow() {
            Log.d("===========","==========视频插屏展示====");
        }
        @Override
        public void onAdClose() {
            isCanche=false;
            interStr="";
            closeInster();
            Log.d("===========","==========视频插屏关闭====");
        }
    };

    /**
     * Only logs: playback events change no ad state and send nothing to JavaScript.
     */
    private MediaListener mediaListener = new MediaListener(){
        @Override
        public void onVideoStart() {
            Log.d("===========","====视频插屏==Start==");

        }
        @Override
        public void onVideoPause() {
            Log.d("===========","====视频插屏==Pause==");

        }
        @Override
        public void onVideoPlay() {
            Log.d("===========","====视频插屏==Play==");

        }
        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.d("===========","====视频插屏==error=="+vivoAdError.toString());

        }
        @Override
        public void onVideoCompletion() {
            Log.d("===========","====视频插屏==Completion==");

        }
        @Override
        public void onVideoCached() {
            Log.d("===========","====视频插屏==Cached==");

        }
    };
}
