/*
 * Keeps at most one image interstitial ad from the ad SDK loaded and reports each outcome to the
 * game's JavaScript side. initAd must run first: it stores the activity, builds the request
 * parameters and starts a load. The isLoading and isCanche flags are set by the load call and by
 * the listener. They decide whether showInster can display the ad or must start a new load
 * instead. Each show attempt and each ad close reaches AndroidBridge through a delayed post that
 * then hops to the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InsertAd {

    private Activity activity=null;
    private AdParams imageAdParams;
    /**
     * True only between onAdReady and the next successful show, failure or close; while it is
     * true, loadImgAd makes no new request.
     */
    private boolean isCanche=false;
    private boolean isLoading=false;

    private UnifiedVivoInterstitialAd vivoInterstitialAd;

    public void initAd(Activity _activity){
        activity=_activity;
        AdParams.Builder builder = new AdParams.Builder(Constants.INSERT_ID);
        builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "testabcdteststststststtsst"));
        imageAdParams = builder.build();
        loadImgAd();
    }

    private void loadImgAd(){
        // Returning here keeps one request in flight at a time and stops a ready ad from being
        // replaced by a fresh load.
        if (isLoading||isCanche) return;
        Log.d("===========","==========加载图片插屏====");
        vivoInterstitialAd = new UnifiedVivoInterstitialAd(this.activity,imageAdParams,interstitialAdListener);
        vivoInterstitialAd.loadAd();
        isLoading=true;
    }

    public void showInster(){
        Log.d("===========","==========显示图片插屏====");
        // The ad is not reloaded after showing. The next call finds isCanche false, reports "0"
        // and starts a load, and a call made after onAdReady then reports "1".
        if (isCanche&&vivoInterstitialAd!=null){
            vivoInterstitialAd.showAd();
            isCanche=false;
            insterLoadEnd("1");
        }else{
            loadImgAd();
            insterLoadEnd("0");
        }
    }
    /**
     * Called from onAdClose. It waits 200 ms on the calling thread's Looper, which new Handler()
     * requires that thread to have. It then hops to the GL thread, where the JavaScript engine
     * runs.
     */
    private void closeInster(){
        Log.d("===========","==========关闭图片插屏====");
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
     * showInster passes "1" when it showed the ad, which becomes AndroidBridge.succesInter(), and
     * "0" otherwise, which becomes AndroidBridge.errorInter(). It uses the same 200 ms delay and
     * GL-thread hop as closeInster.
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
     * Both ready and failure clear isLoading so a later showInster can request again; after a
     * failure isCanche stays false, so the next showInster reports "0" and retries the load.
     */
    private UnifiedVivoInterstitialAdListener interstitialAdListener = new UnifiedVivoInterstitialAdListener(){
        @Override
        public void onAdReady() {
            Log.d("===========","==========图片插屏加载完成====");
            isCanche=true;
            isLoading=false;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            isCanche=false;
            isLoading=false;
            Log.d("===========","==========图片插屏加载错误===="+vivoAdError.toString());
        }
        @Override
        public void onAdClick() {
            Log.d("===========","==========图片插屏被点击====");
        }
        @Override
        public void onAdShow() {
            Log.d("===========","==========图片插屏展示====");
        }
        @Override
        public void onAdClose() {
            isCanche=false;
            closeInster();
            Log.d("===========","==========图片插屏关闭====");
        }
    };
}
