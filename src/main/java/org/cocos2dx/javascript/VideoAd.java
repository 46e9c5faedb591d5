/*
 * Manages one rewarded video ad for the Cocos game. It preloads a video with a fixed placement id,
 * plays it on request only once the SDK has reported it cached, and reports show, error, failure
 * and reward results to JavaScript on the GL thread. _isLoading allows only one request in flight,
 * hasCanche records that the current video is cached, and _isRewarded records whether the reward
 * was verified before close. Each close reports its result and then starts the next preload.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class VideoAd{

    private Activity activity= null;
    private UnifiedVivoRewardVideoAd  mRewardVideoAd;
    private AdParams adParams;
    /**
     * True from loadAd until onAdReady, onAdFailed, onVideoError, onAdClose or a cached show
     * resets it; while it is set, loadAd does nothing.
     */
    private boolean _isLoading = false;
    /**
     * Static and shared by every VideoAd instance. It holds "视频广告#" plus the caller's value, is
     * emptied on close, and is checked before the show and error bridge calls.
     */
    private static  String videoStr = "";
    /**
     * Only onRewardVerify sets this, and each new load or show resets it, so it reflects the
     * current playback.
     */
    private boolean _isRewarded = false;
    /**
     * Set by onVideoCached and cleared when the video is shown or closed; showVideo plays only
     * while it is true.
     */
    private boolean hasCanche = false ;

    /**
     * Starts preloading at once, so a video can already be cached before the first showVideo.
     */
    public  void initAd(Activity activity) {
        this.activity = activity;

        adParams = new AdParams.Builder(Constants.VIDEO_ID).build();
        loadAd();
    }



    private void loadAd(){

        // While a request is in progress, further calls only log and send no duplicate request.
        if (_isLoading == false) {
            Log.d("===========", "===开始====加载视频======");
            _isLoading = true;
            _isRewarded = false;

            mRewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, rewardVideoAdListener);
            mRewardVideoAd.setMediaListener(mediaListener);
            mRewardVideoAd.loadAd();

        } else {
            Log.d("===========", "=======视频正在加载中======");
        }
    }

    /**
     * Without a cached video the game gets VideoFailCallback 200 ms later, and loadAd prepares one
     * for a later call. Example: if a load is already running, loadAd only logs, and the game
     * still receives the fail callback.
     */
    public void showVideo(String videoValue) {
        videoStr = "视频广告#" + videoValue;
        if (mRewardVideoAd != null && hasCanche == true) {
            Log.d("===========", "=======有视频缓存直接播放======");
            // The cache flag is cleared before showAd, so a second showVideo cannot replay the
            // same cached ad.
            hasCanche = false;
            _isRewarded = false;
            _isLoading = false;
            mRewardVideoAd.showAd(activity);

            // adShow is sent right after showAd is requested, separately from the showSucces that
            // onAdShow sends.
            if(videoStr!="") {

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.adShow(\"%s\");",videoStr));
                    }
                });
            }

        } else {
            Log.d("===========", "=======没有视频缓存加载视频======");
            _isRewarded = false;

            loadAd();
            videoLoadFail();

        }
    }

    private void videoLoadFail(){
        Handler handler = new Handler();

        Runnable task =new Runnable(){
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.VideoFailCallback();"));
                    }
                });
            }
        };
        handler.postDelayed(task, 200);
    }

    private void videoEnd(){

        // Copies _isRewarded now, because onAdClose calls loadAd next, which resets it. The value
        // reaches the game 200 ms later as "true" or "false".
        final boolean rewarded = _isRewarded;
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.VideoSuccessCallback(\"%s\");",rewarded));
                    }
                });
            }
        }, 200);

    }

    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {

        @Override
        public void onAdReady() {
            _isLoading = false;
            Log.d("===========","=======视频加载完成============");

        }

        @Override
        public void onAdFailed(VivoAdError error) {
            _isLoading = false;

            Log.d("===========","=======视频加载错误============"+error.toString());

            // A failure after a showVideo call is reported with the tag; a background preload with
            // an empty tag only logs.
            if(videoStr!="") {

                videoStr += "#视频展示错误";
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.adError(\"%s\");",videoStr));
                    }
                });
            }
        }

        @Override
        public void onAdClick() {
            Log.d("===========","=======视频被点击============");
        }

        @Override
        public void onAdShow() {
            Log.d("===========","=======视频展示成功============");

            if(videoStr!="") {

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("AndroidBridge.showSucces(\"%s\");",videoStr));
                    }
                });
            }
        }

        @Override
        public void onAdClose() {
            Log.d("===========","=======视频被关闭============");
            _isLoading = false;
            hasCanche = false ;
            videoStr = "";
            // videoEnd must run before loadAd, because it copies _isRewarded before loadAd clears
            // it.
            videoEnd();
            loadAd();
        }

        @Override
        public void onRewardVerify() {
            Log.d("===========","=======视频播放完成可以发放奖励============");
            _isRewarded = true;
        }
    };

    private MediaListener  mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d("===========","=======视频=====Start=======");
        }

        @Override
        public void onVideoPause() {
            Log.d("===========","=======视频=====Pause=======");
        }

        @Override
        public void onVideoPlay() {
            Log.d("===========","=======视频=====play=======");
        }

        @Override
        public void onVideoCompletion() {
            Log.d("===========","=======视频=====播放完成======");
        }

        @Override
        public void onVideoError(VivoAdError error) {
            Log.d("===========","=======视频=====error======="+error.toString());

            // A video error ends the loading state, so the next loadAd can send a new request.
            _isLoading = false;

        }

        @Override
        public void onVideoCached() {
            Log.d("===========","=======视频缓存======");

            // Only this event allows playing; onAdReady alone leaves hasCanche false.
            hasCanche = true;
        }
    };

    public boolean hasVideo(){
        return  true;
    }

}
