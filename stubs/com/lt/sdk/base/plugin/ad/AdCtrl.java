// Stand-in for the host platform's ad controller base: keeps one handler per ad slot (made by the plugin's genAd)
// and drives it: load with the slot's next id, show, hide; records init success.
package com.lt.sdk.base.plugin.ad;

import com.lt.sdk.base.control.AdControl;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.pub.SDKAdPlatform;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class AdCtrl {
    private static AdCtrl current;

    protected boolean isSupportCustomInout;
    protected boolean isSupportBannerRefresh;
    protected String[] bannerIdList, intersIdList, videoIdList, video2IdList, video3IdList, templateBannerIdList,
            templateBanner2IdList, templateIntersIdList, floatBannerIdList, floatBanner2IdList, specialTemplateBannerIdList;

    private final Map<AdInstType, AdHandler> handlers = new EnumMap<>(AdInstType.class);
    private final Map<AdInstType, Integer> nextId = new EnumMap<>(AdInstType.class);
    private boolean initSuccess;

    public interface IEjectListener {
        void onResult(boolean isSuccess, String msg);
    }

    protected AdCtrl() {
        current = this;
    }

    protected abstract AdHandler genAd(AdInstType instType);

    protected void enableLimitInout() {
        AdControl.getInstance().setLimitInout(true);
    }

    /** Splits a comma list of ids, dropping blanks. */
    protected String[] splitAndConfuseIds(String ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list.toArray(new String[0]);
    }

    public void onInitSuccess() {
        initSuccess = true;
        SDKAdPlatform.getInstance().record("onInitSuccess");
    }

    public boolean getSplashAdSwitch() {
        return AdControl.getInstance().getSwitchByAdInstType(AdInstType.Splash);
    }

    public void showSplashAd() {
    }

    public boolean getIntersFlag() {
        return initSuccess && (idsOf(AdInstType.TemplateInters).length > 0 || idsOf(AdInstType.Inters).length > 0);
    }

    public void showInters() {
        ejectAd(AdType.Inters, idsOf(AdInstType.TemplateInters).length > 0 ? AdInstType.TemplateInters : AdInstType.Inters, false);
    }

    public boolean getVideoFlag() {
        return initSuccess && idsOf(AdInstType.Video).length > 0;
    }

    public void showVideo() {
        ejectAd(AdType.Video, AdInstType.Video, false);
    }

    public void showSpecialTemplateBanner() {
        ejectAd(AdType.Banner, AdInstType.SpecialTemplateBanner, false);
    }

    public void ejectAd(AdType type, AdInstType instType, boolean preload) {
        ejectAd(type, instType, preload, (isSuccess, msg) -> { });
    }

    /** Shows the slot's ad with its next id; the listener hears the show result. */
    public void ejectAd(AdType type, AdInstType instType, boolean preload, IEjectListener listener) {
        String[] ids = idsOf(instType);
        if (!initSuccess || ids.length == 0) {
            listener.onResult(false, "no " + instType + " ad");
            return;
        }
        AdHandler handler = handlers.get(instType);
        if (handler == null) {
            handler = genAd(instType);
            if (handler == null) {
                listener.onResult(false, "no handler for " + instType);
                return;
            }
            handler.init(type, instType);
            handlers.put(instType, handler);
        }
        int index = nextId.getOrDefault(instType, 0);
        nextId.put(instType, (index + 1) % ids.length);
        handler.show(ids[index], listener);
    }

    public static void hideAd(AdInstType instType) {
        AdHandler handler = current == null ? null : current.handlers.get(instType);
        if (handler != null) {
            handler.hide();
        }
    }

    private String[] idsOf(AdInstType instType) {
        String[] ids = AdControl.getInstance().getAdHandleIdList(instType);
        if (ids == null) {
            switch (instType) {
                case Banner: ids = bannerIdList; break;
                case Inters: ids = intersIdList; break;
                case Video: ids = videoIdList; break;
                case Video2: ids = video2IdList; break;
                case Video3: ids = video3IdList; break;
                case TemplateBanner: ids = templateBannerIdList; break;
                case TemplateBanner2: ids = templateBanner2IdList; break;
                case TemplateInters: ids = templateIntersIdList; break;
                case FloatBanner: ids = floatBannerIdList; break;
                case FloatBanner2: ids = floatBanner2IdList; break;
                case SpecialTemplateBanner: ids = specialTemplateBannerIdList; break;
                default: break;
            }
        }
        return ids == null ? new String[0] : ids;
    }
}
