/*
 * Drives the Honor ad SDK for the plugin. onAppCreate reads the app credentials and each format's
 * ad id list from the server SDK params. init(Activity) stores the activity, listens for SDK
 * result and login codes, and starts the SDK. genAd then builds the handler for each instance
 * type. Shared flags record whether ad params and server login have both arrived, whether videos
 * play in succession mode, and which video is on screen. onAppCreate must run before init, because
 * initAdSDK passes the appId and appKey read there into the SDK config.
 */
package com.lt.sdk.ad.honor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.HnCustomController;
import com.lt.sdk.ad.honor.ad.BannerAd;
import com.lt.sdk.ad.honor.ad.FloatBanner2Ad;
import com.lt.sdk.ad.honor.ad.FloatBannerAd;
import com.lt.sdk.ad.honor.ad.IntersAd;
import com.lt.sdk.ad.honor.ad.SpecialTemplateBannerPkgAd;
import com.lt.sdk.ad.honor.ad.TemplateBanner2Ad;
import com.lt.sdk.ad.honor.ad.TemplateBannerAd;
import com.lt.sdk.ad.honor.ad.TemplateIntersAd;
import com.lt.sdk.ad.honor.ad.Video2Ad;
import com.lt.sdk.ad.honor.ad.Video3Ad;
import com.lt.sdk.ad.honor.ad.VideoAd;
import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.control.AdControl;
import com.lt.sdk.base.listener.ISDKListener;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdPluginName;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.model.SDKParams;
import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.plugin.ad.AdCtrl;
import com.lt.sdk.base.plugin.ad.AdHandler;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;
import com.lt.sdk.base.server.ServerManager;
import com.lt.sdk.base.verify.UToken;

import java.util.ArrayList;
import java.util.List;

/** 荣耀广告控制 */
public class HonorAdCtrl extends AdCtrl{
    /**
     * Created on the first getInstance call; every caller in these files reaches the controller
     * through it.
     */
    private static HonorAdCtrl instance;
    private final String TAG = "LTSDK-HonorAdSDK";
    /**
     * Callbacks waiting on initAdSDK. Entries are added but never removed, so after the first call
     * the list is never empty.
     */
    private final List<AdSDKInitListener> adSdkInitListeners = new ArrayList<>();
    /**
     * isInit marks that initAdSDK has started. initSDKSuccess is set right after HnAds init
     * returns, so both become true within the same first call.
     */
    private boolean isInit = false;
    private boolean initSDKSuccess = false;

    public interface AdSDKInitListener {
        void onInitResult(boolean isSuccess);
    }

    private String appId;
    private String appKey;
    private String appName;
    private Activity context;
    /**
     * HonorAd sets this true on pause and false on resume; other code reads it through isStop().
     */
    private boolean isStop = false;
    /**
     * When true, closing video 3 in succession mode ejects an interstitial (see
     * onActivityDestroyed).
     */
    private boolean showIntersAfterVideoClose = false;
    private int bannerSize = 1;
    /**
     * These are set by result code 90 and login code 70. The inout reason is reset to 0 only once
     * both are true.
     */
    private boolean serverLoginSuccess = false;
    private boolean reqAdParamsSuccess = false;
    // ---------------------后置连播-------------------
    private boolean enableSuccessionVideo = false;
    /**
     * Marks which video instance is showing in succession mode. Each flag is set on show (video 1
     * and 2 through ad code 1001, video 3 through setShowVideo3) and cleared when the Honor reward
     * activity is destroyed.
     */
    private boolean isShowVideo = false;
    private boolean isShowVideo2 = false;
    private boolean isShowVideo3 = false;

    private String[] splashIdList;
    /**
     * Full id lists kept when a multi-id param is split into separate instances, so init can later
     * hand the whole list to AdControl.
     */
    private String[] tempVideoIdList;
    private String[] tempTemplateBannerIdList;
    private String[] tempFloatBannerIdList;

    public static HonorAdCtrl getInstance(){
        if(instance == null){
            instance = new HonorAdCtrl();
        }
        return instance;
    }

    /**
     * Registers this plugin with AdControl, enables custom inout and banner refresh, and hooks the
     * Honor SDK into the activity lifecycle, all before the credential check. If either appId or
     * appKey is empty, it logs and returns, leaving every id list unset.
     */
    public void onAppCreate() {
        AdControl.getInstance().setAdPluginName(AdPluginName.HONOR);
        isSupportCustomInout = true;
        isSupportBannerRefresh = true;
        enableLimitInout();
        HnAds.get().initActivityLifecycle(ApplicationHolder.getCurrApplication());
        SDKParams params = ServerManager.getInstance().getSDKParams();
        appId = params.contains("HONOR_AD_APP_ID") ? params.getString("HONOR_AD_APP_ID") : "";
        appKey = params.contains("HONOR_AD_APP_KEY") ? params.getString("HONOR_AD_APP_KEY") : "";
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "appId or appKey is empty");
            return;
        }
        appName = params.contains("HONOR_AD_APP_NAME") ? params.getString("HONOR_AD_APP_NAME") : "";
        String tempSplashIds = "";
        if(params.contains("HONOR_AD_SPLASH_IDS")){
            tempSplashIds = params.getString("HONOR_AD_SPLASH_IDS");
        }
        // Each format's param defaults to an empty string when absent, and the result of
        // splitAndConfuseIds becomes that format's id list.
        splashIdList = splitAndConfuseIds(tempSplashIds);
        String tempBannerIds = "";
        if(params.contains("HONOR_AD_BANNER_IDS")){
            tempBannerIds = params.getString("HONOR_AD_BANNER_IDS");
        }
        bannerIdList = splitAndConfuseIds(tempBannerIds);
        String tempIntersIds = "";
        if(params.contains("HONOR_AD_INTERS_IDS")){
            tempIntersIds = params.getString("HONOR_AD_INTERS_IDS");
        }
        intersIdList = splitAndConfuseIds(tempIntersIds);
        String tempVideoIds = "";
        if(params.contains("HONOR_AD_VIDEO_IDS")){
            tempVideoIds = params.getString("HONOR_AD_VIDEO_IDS");
        }
        videoIdList = splitAndConfuseIds(tempVideoIds);
        // Exactly three video ids are split one per instance. For ids [a, b, c], videoIdList
        // becomes [a], video2IdList [b] and video3IdList [c], and the full triple stays in
        // tempVideoIdList. Any other count leaves videoIdList as returned.
        if(videoIdList != null && videoIdList.length == 3){
            tempVideoIdList = videoIdList;
            videoIdList = new String[1];
            videoIdList[0] = tempVideoIdList[0];
            video2IdList = new String[1];
            video2IdList[0] = tempVideoIdList[1];
            video3IdList = new String[1];
            video3IdList[0] = tempVideoIdList[2];
        }
        String tempTemplateBannerIds = "";
        if(params.contains("HONOR_AD_TEMPLATE_BANNER_IDS")){
            tempTemplateBannerIds = params.getString("HONOR_AD_TEMPLATE_BANNER_IDS");
        }
        templateBannerIdList = splitAndConfuseIds(tempTemplateBannerIds);
        // Template banners get the same split when there are exactly two ids: [a, b] gives
        // templateBannerIdList [a] and templateBanner2IdList [b].
        if(templateBannerIdList != null && templateBannerIdList.length == 2){
            tempTemplateBannerIdList = templateBannerIdList;
            templateBannerIdList = new String[1];
            templateBannerIdList[0] = tempTemplateBannerIdList[0];
            templateBanner2IdList = new String[1];
            templateBanner2IdList[0] =  tempTemplateBannerIdList[1];
        }
        String tempTemplateIntersIds = "";
        if(params.contains("HONOR_AD_TEMPLATE_INTERS_IDS")){
            tempTemplateIntersIds = params.getString("HONOR_AD_TEMPLATE_INTERS_IDS");
        }
        templateIntersIdList = splitAndConfuseIds(tempTemplateIntersIds);
        String tempFloatBannerIds = "";
        if(params.contains("HONOR_AD_FLOAT_BANNER_IDS")){
            tempFloatBannerIds = params.getString("HONOR_AD_FLOAT_BANNER_IDS");
        }
        floatBannerIdList = splitAndConfuseIds(tempFloatBannerIds);
        // Float banners are split the same way, into floatBannerIdList and floatBanner2IdList,
        // when there are exactly two ids.
        if(floatBannerIdList != null && floatBannerIdList.length == 2){
            tempFloatBannerIdList = floatBannerIdList;
            floatBannerIdList = new String[1];
            floatBannerIdList[0] = tempFloatBannerIdList[0];
            floatBanner2IdList = new String[1];
            floatBanner2IdList[0] = tempFloatBannerIdList[1];
        }
        showIntersAfterVideoClose = params.contains("HONOR_AD_SHOW_INTERS_AFTER_VIDEO") ? params.getBoolean("HONOR_AD_SHOW_INTERS_AFTER_VIDEO") : false;
        specialTemplateBannerIdList = new String[]{"1"};
        bannerSize = params.contains("HONOR_AD_BANNER_SIZE") ? params.getInt("HONOR_AD_BANNER_SIZE") : 1;
    }

    /**
     * Stores the activity that showSplashAd later uses to start the splash screen, registers the
     * SDK listener, then starts the Honor SDK. onInitSuccess runs only when initAdSDK reports
     * success.
     */
    public void init(Activity context) {
        this.context = context;
        SDKPlatform.getInstance().addSDKListener(new ISDKListener() {
            @Override
            public void onInitResult(int code, String msg) {}
            @Override
            public void onSwitchAccount(UToken token) {}
            @Override
            public void onPayResult(int code, String msg) {}
            @Override
            public void onLogout() {}
            @Override
            public void onRedeemResult(String msg) {}
            @Override
            public void onResult(int errorCode, String msg) {
                switch (errorCode) {
                    case 90:
                        // Ad params have arrived. If login came first, the inout reason is reset
                        // here; otherwise onLoginResult does it. Either arrival order ends with
                        // setInoutReason(0) once both flags are set.
                        reqAdParamsSuccess = true;
                        if(serverLoginSuccess){
                            AdControl.getInstance().setInoutReason(0);
                        }
                        // If interstitial delay is on and a video 3 id exists, succession mode is
                        // enabled and its listeners are installed. Otherwise a three-id video
                        // config hands the full triple to AdControl for the Video type.
                        if(AdControl.getInstance().getEnableIntersDelay() && video3IdList != null && video3IdList.length > 0){
                            enableSuccessionVideo = true;
                            addVideoAdListener();
                        }else if(tempVideoIdList != null && tempVideoIdList.length == 3){
                            AdControl.getInstance().setAdHandleIdList(AdInstType.Video, tempVideoIdList);
                        }
                        // When the special transparent template switch is on, the template and
                        // float banner id lists are not handed over.
                        if(AdControl.getInstance().getSwitchByAdInstType(AdInstType.SpecialTemplateTransparent)){
                            break;
                        }
                        if(tempTemplateBannerIdList != null && tempTemplateBannerIdList.length == 2){
                            AdControl.getInstance().setAdHandleIdList(AdInstType.TemplateBanner, tempTemplateBannerIdList);
                        }
                        if(tempFloatBannerIdList != null && tempFloatBannerIdList.length == 2){
                            AdControl.getInstance().setAdHandleIdList(AdInstType.FloatBanner, tempFloatBannerIdList);
                        }
                        break;
                }
            }
            @Override
            public void onLoginResult(int errorCode, UserInfo infos) {
                switch (errorCode) {
                    case 70:
                        // Mirrors code 90: whichever of the two codes arrives second resets the
                        // inout reason.
                        serverLoginSuccess = true;
                        if(reqAdParamsSuccess){
                            AdControl.getInstance().setInoutReason(0);
                        }
                        break;
                }
            }
        });
        initAdSDK(flag -> {
            if(flag){
                onInitSuccess();
            }
        });
    }

    /**
     * The first call queues the listener, builds the config, calls HnAds init synchronously, then
     * notifies every queued listener with true. Later calls return early, and because
     * initSDKSuccess is already true by then, they get onInitResult(true) at once. No path in this
     * method reports false.
     */
    public void initAdSDK(AdSDKInitListener listener) {
        if (isInit) {
            if (adSdkInitListeners.size() > 0) {
                if (initSDKSuccess) {
                    listener.onInitResult(true);
                } else {
                    adSdkInitListeners.add(listener);
                }
            }
            return;
        }
        adSdkInitListeners.add(listener);
        isInit = true;
        // The custom controller returns false for Android ID, external write and alist, and leaves
        // phone and wifi state to the SDK defaults. The reward listener does nothing.
        HnAdConfig adConfig = new HnAdConfig.Builder()
                .setAppId(appId)
                .setAppKey(appKey)
                .setCustomController(new HnCustomController() {
                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return super.isCanUsePhoneState();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return super.isCanUseWifiState();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }
                })
                .setRewardListener(bundle -> {
                })
                .build();

        HnAds.get().init(ApplicationHolder.getCurrApplication(), adConfig);
        initSDKSuccess = true;
        for (AdSDKInitListener adSdkInitListener : adSdkInitListeners) {
            adSdkInitListener.onInitResult(true);
        }
    }

    @Override
    protected AdHandler genAd(AdInstType instType) {
        switch (instType){
            case Splash:
                break;
            case Banner:
                return new BannerAd();
            case SpecialTemplateBanner:
                return new SpecialTemplateBannerPkgAd();
            case TemplateBanner:
                return new TemplateBannerAd();
            case TemplateBanner2:
                return new TemplateBanner2Ad();
            case TemplateInters:
                return new TemplateIntersAd();
            case Inters:
                return new IntersAd();
            case Video:
                return new VideoAd();
            case Video2:
                return new Video2Ad();
            case Video3:
                return new Video3Ad();
            case FloatBanner:
                return new FloatBannerAd();
            case FloatBanner2:
                return new FloatBanner2Ad();
        }
        return null;
    }

    public String[] getSplashIdList() {
        return splashIdList;
    }

    public String getAppName() {
        return appName;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public boolean isStop() {
        return isStop;
    }

    public boolean isShowIntersAfterVideoClose() {
        return showIntersAfterVideoClose;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public boolean isEnableSuccessionVideo() {
        return enableSuccessionVideo;
    }

    /**
     * Installs the two succession-mode hooks. On code 1001 for Video or Video2, the ad listener
     * marks that video and finishes the current activity. When the Honor SDK's RewardActivity is
     * destroyed, the lifecycle callback clears each marked flag and asks AdControl to hide that
     * instance. For video 3 it may eject an interstitial instead.
     */
    public void addVideoAdListener() {
        ApplicationHolder.getCurrApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks(){
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The match is on the reward screen's full class name, so the destruction of any
                // other activity is ignored.
                if("com.hihonor.adsdk.reward.RewardActivity".equals(activity.getClass().getName())){
                    if(isShowVideo){
                        isShowVideo = false;
                        AdControl.getInstance().proactiveHideAdByScCustom(AdInstType.Video, false, false);
                    }
                    if(isShowVideo2){
                        isShowVideo2 = false;
                        AdControl.getInstance().proactiveHideAdByScCustom(AdInstType.Video2, false, false);
                    }
                    if(isShowVideo3){
                        isShowVideo3 = false;
                        // An interstitial follows the last video only if
                        // HONOR_AD_SHOW_INTERS_AFTER_VIDEO was true.
                        if(HonorAdCtrl.getInstance().isShowIntersAfterVideoClose()){
                            HonorAdCtrl.getInstance().ejectAd(AdType.Inters, AdInstType.Inters, false);
                        }
                    }
                }
            }
        });
        SDKAdPlatform.getInstance().addAdListener((onCode, adParams) -> {
            if(onCode == 1001){
                if(adParams.getInstType() == AdInstType.Video){
                    isShowVideo = true;
                    SDKPlatform.getInstance().getCurrentActivity().finish();
                }
                if(adParams.getInstType() == AdInstType.Video2){
                    isShowVideo2 = true;
                    SDKPlatform.getInstance().getCurrentActivity().finish();
                }
            }
        });
    }

    /**
     * The ad listener has no 1001 branch for Video3, so its flag is set from outside through this
     * setter.
     */
    public void setShowVideo3(boolean showVideo3) {
        isShowVideo3 = showVideo3;
    }

    /**
     * Decides whether to show an ad again on resume. Reason -1 skips everything, and only the
     * Splash and IntersVideo popup types go on. For Splash, reason 1 is consumed (reset to 0)
     * without showing anything; for IntersVideo, reason 3 is consumed the same way. Otherwise,
     * unless the interval limit is reached, the ad is posted to run on the main thread 800 ms
     * later.
     */
    public void onResume(){
        int inoutReason = AdControl.getInstance().getInoutReason();
        if(inoutReason == -1){
            return ;
        }
        AdInstType inoutPopupType = AdControl.getInstance().getInoutPopupType();
        if(inoutPopupType != AdInstType.Splash && inoutPopupType != AdInstType.IntersVideo){
            return ;
        }
        if(inoutPopupType == AdInstType.Splash){
            if(inoutReason == 1){
                AdControl.getInstance().setInoutReason(0);
                return ;
            }
            if(AdControl.getInstance().isAttainInoutIntervalLimit()){
                return ;
            }
            Handler handler = new Handler();
            handler.postDelayed(() -> SDKPlatform.getInstance().runOnMainThread(this::showSplashAd), 800);
        }
        if(inoutPopupType == AdInstType.IntersVideo){
            if(inoutReason == 3){
                AdControl.getInstance().setInoutReason(0);
                return ;
            }
            if(AdControl.getInstance().isAttainInoutIntervalLimit()){
                return ;
            }
            Handler handler = new Handler();
            // Shows an interstitial through the Video instance; if that fails, the inout reason is
            // reset to 0.
            handler.postDelayed(() -> SDKPlatform.getInstance().runOnMainThread(() -> ejectAd(AdType.Inters, AdInstType.Video, false, (isSuccess, msg) -> {
                if(!isSuccess){
                    AdControl.getInstance().setInoutReason(0);
                }
            })), 800);
        }
    }

    @Override
    public void showSplashAd(){
        if(!getSplashAdSwitch()){
            return ;
        }
        if(AdControl.getInstance().isAttainInoutIntervalLimit()){
            return ;
        }
        AdControl.getInstance().setInoutLastRunTime();
        // 开启开屏广告Activity页面
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAppLaunch", false); //区分是否是被拉活的
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
