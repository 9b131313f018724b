/*
 * Keeps an ad handle whose show and hide report success at once, while a long-running countdown
 * timer, started in doInit, asks the Honor ad controller every five seconds to show the special
 * template banner whenever this handle is not showing.
 */
package com.lt.sdk.ad.honor.ad;

import android.os.CountDownTimer;

import com.lt.sdk.ad.honor.HonorAdCtrl;
import com.lt.sdk.ad.honor.HonorAdHandle;

public class SpecialTemplateBannerPkgAd extends HonorAdHandle {

    protected AdTickCounter tickCounter;


    @Override
    protected void doInit() {
        super.doInit();
        // 999999999 ms is about 11.6 days, so the timer runs for as long as the app normally
        // lives, and each 5000 ms interval triggers onTick.
        tickCounter = new AdTickCounter(999999999L,  5000L);
        tickCounter.start();
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
    }

    @Override
    protected void doShow() {
        super.doShow();
        onShow(true, null);
    }

    @Override
    protected void doHide() {
        super.doHide();
        onHide();
    }


    class AdTickCounter extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick()
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次 onTick()
         */
        public AdTickCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // isShow comes from the parent handle; while it is true, each tick does nothing, so
            // the banner is only re-requested when hidden.
            if (!isShow) {
                HonorAdCtrl.getInstance() .showSpecialTemplateBanner();
            }
        }

        @Override
        public void onFinish() {

        }
    }
}
