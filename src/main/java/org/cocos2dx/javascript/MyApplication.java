/*
 * Holds the process-wide Application instance and sets up the ad SDK in two steps that must run in
 * order. initVivoConifg builds a static config, then initVivoSdk hands that config and the stored
 * Application to the SDK's init. onCreate stores the instance that getInstance returns, so both
 * steps depend on it having run first.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

public class MyApplication  extends Application {

    /**
     * Set in onCreate; it stays null before then.
     */
    private static MyApplication application;
    /**
     * Built by initVivoConifg and handed to the SDK by initVivoSdk.
     */
    private static VAdConfig vAdConfig;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static void initVivoConifg(){
        Log.e("==========","===初始化vivo配置 ====");
        // The controller supplies no IMEI and no location, although it permits location and
        // phone-state access. It also turns personalized recommendation off, and the media id
        // comes from Constants.APP_MEDIAID.
        vAdConfig = new VAdConfig.Builder()
                .setMediaId(Constants.APP_MEDIAID)  // VivoAdSDK分配该APP的mediaid
                .setDebug(false) //关闭debug模式
                .setCustomController(new VCustomController(){
                    @Override
                    public String getImei(){  //媒体可以返回IMEI,用户允许读取权限的情况下
                        return null;
                    }

                    @Override
                    public VLocation getLocation() {   //媒体可以返回经纬度,用户允许读取地理位置的情况下
                        return null;
                    }

                    @Override
                    public boolean isCanUseLocation() {   //媒体允许获取地理位置信息
                        return true;
                    }
                    @Override
                    public boolean isCanUsePhoneState() {   //媒体允许读取手机信息
                        return true;
                    }

                    @Override
                    public boolean isCanUseWifiState() {   //媒体允许使用Wifi
                        return true ;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {   //媒体允许读写存储
                        return true;
                    }

                    @Override
                    public boolean isCanPersonalRecommend(){  //不允许个性化推荐
                        return false;
                    }
                })
                .build();
    }

    /**
     * Each call starts a new SDK init. The callback only logs success or failure, and nothing here
     * records the outcome or waits for it.
     */
    public static void initVivoSdk(Activity activity){
        Log.e("==========","==初始化Vivo媒体sdk ====");
        // Passes the Application instance, not the given activity, so this must run after onCreate
        // has set it, and the config, so after initVivoConifg.
        VivoAdManager.getInstance().init(MyApplication.getInstance(), vAdConfig, new VInitCallback() {
            @Override
            public void suceess() {
                //sdk初始化成功回调
                Log.e("=========","==== vivo广告SDK初始化_成功 ====");
            }

            @Override
            public void failed(@NonNull VivoAdError vivoAdError) {
                //sdk初始化失败回调，VivoAdError：sdk错误信息封装类
                Log.e("===========","==== vivo广告SDK初始化_失败 ===="+vivoAdError.toString());
            }
        });

    }


    /**
     * Static accessor for the instance stored in onCreate.
     */
    public static MyApplication getInstance() {
        return application;
    }
}
