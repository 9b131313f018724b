/*
 * Shows a banner dialog that pages through a list of coupon activities and reports which ones the
 * user views. The init block runs at construction, before onCreate: it sets a transparent
 * background and turns off cancelling. onCreate then runs initView, which picks the window
 * gravity, inflates the layout, wires the banner adapter and page dots, and keeps the cancel
 * button at a nonzero height on each layout pass. Page changes go from the adapter listener into
 * onPageChanged, which reports the visible coupon through the session reporter. The back key and
 * the cancel button both end in dismiss, which then calls the owner's dismiss callback.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintResp.ActivityInfo
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.adapter.BannerAdapter
import com.hihonor.gamecenter.fallback.core.dialog.adapter.CouponBannerAdapter
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.DeviceUtils
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import com.hihonor.gamecenter.gcjointsdk.androidx.recyclerview.widget.RecyclerView

internal class CouponDialog(
    context: Context,
    private val session: Session,
    private val activityInfoList: ArrayList<ActivityInfo>,
    private val dialogDismissCallback: () -> Unit
) :
    BaseDialog(context) {
    /**
     * Kept so the back and cancel paths can unregister the same listener that initView added to
     * the decor view.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Readable from outside but only assigned in initView, so it stays null until onCreate has
     * run.
     */
    var pointLayout: LinearLayout? = null
        private set
    private val pointViews = ArrayList<View>()

    /**
     * Each call builds a fresh adapter, attaches it to the recycler view and gives it the list.
     * Page 0 is reported directly, not through the page-change listener.
     */
    private fun setupBanner() {
        val mAdapter = CouponBannerAdapter()
        mAdapter.setDarkMode(com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils.isDarkMode)
        recyclerView?.let {
            mAdapter.attachTo(it)
        }
        mAdapter.data = activityInfoList
        onPageChanged(0)
        // Dot creation is posted to the recycler view's queue rather than done inline. It makes
        // one dot per activity and selects the first.
        recyclerView?.post {
            pointLayout?.let {
                mAdapter.createPoints(activityInfoList.size, it)
                mAdapter.selectPoint(0, it)
            }
        }
        mAdapter.setOnPageChangeListener(object : BannerAdapter.OnPageChangeListener {
            override fun onPageScrolled(current: Int, position: Int) {
                // The report and the selected dot both follow position, the second argument;
                // current is not used.
                onPageChanged(position)
                pointLayout?.let {
                    mAdapter.selectPoint(position, it)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun dismiss() {
        // The callback runs after super.dismiss, so the dialog is already dismissed when the owner
        // is told.
        super.dismiss()
        dialogDismissCallback()
    }

    override fun onBackPressed() {
        SDKLog.d(TAG, "back pressed")
        // This override does not call super, so back still closes the dialog even though init made
        // it not cancelable. Any exception from removing the listener is logged and ignored before
        // dismissing.
        if (window?.decorView != null && layoutListener != null) {
            SDKLog.d(TAG, "remove layout listener")
            try {
                window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
            } catch (e: Exception) {
                SDKLog.d(TAG, "exception:" + e.message)
            }
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        if(window != null && window!!.windowManager != null) {
            // Landscape and large or foldable devices get a centred dialog; other devices get one
            // anchored to the bottom. Gravity is skipped when the window or its window manager is
            // null.
            if (isLandscape() || DeviceUtils.isLargeOrFoldable()) {
                window!!.setGravity(Gravity.CENTER)
            } else {
                window!!.setGravity(Gravity.BOTTOM)
            }
        }
        setContentView(
            ResourceUtil.getLayoutId(context, "gcjoint_sdk_coupon_banner", R.layout.gcjoint_sdk_coupon_banner)
        )
        val btnCancel = findViewById<Button>(
            ResourceUtil.getIdId(context, "btn_cancel", R.id.btn_cancel)
        )
        recyclerView = findViewById(ResourceUtil.getIdId(context, "recycler_view_banner", R.id.recycler_view_banner))
        pointLayout = findViewById(ResourceUtil.getIdId(context, "view_banner_point", R.id.view_banner_point))
        setupBanner()
        // On every global layout, a cancel button whose measured or laid-out height is zero has
        // its height forced to the dialog button dimension. A nonzero height is left alone.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {

            if (btnCancel.measuredHeight == 0 || btnCancel.height == 0) {
                val mLayoutParams = btnCancel.layoutParams
                mLayoutParams.height =
                    context.resources.getDimensionPixelSize(
                        ResourceUtil.getDimenId(
                            context,
                            "game_sdk_dialog_btn_height",
                            R.dimen.game_sdk_dialog_btn_height
                        )
                    )
                btnCancel.layoutParams = mLayoutParams
            }
        }
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        btnCancel?.setOnClickListener {
            SDKLog.d(TAG, "btnCancel")
            layoutListener?.let {
                window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
            }
            dismiss()
        }
        // This show report is sent after setupBanner has already reported page 0.
        session.reporter.reportCouponShow()
    }

    fun onPageChanged(currentPoint: Int) {
        // Checks the index against the list size. For a list of 3, index 1 reports the second
        // activity's couponId and taskCode, and index 3 reports nothing.
        if (activityInfoList.size > 0 && currentPoint < activityInfoList.size) {
            val activityInfo = activityInfoList[currentPoint]
            session.reporter.reportCouponPage(
                activityInfo.couponId, activityInfo.taskCode
            )
        }
    }

    class CouponDialogBuilder(
        session: Session,
        private val activityInfoList: ArrayList<ActivityInfo>,
        private val dialogFinishCallback: () -> Unit,
    ) :
        DialogTask<CouponDialog>(session) {
        override fun newDialog(): CouponDialog {
            // context must already be set on the task when newDialog runs, or the !! throws.
            return CouponDialog(context!!, session, activityInfoList, dialogFinishCallback)
        }
    }

    companion object  {
        private const val TAG: String = "CouponDialog"
    }

    init {
        window?.setBackgroundDrawable(
            this.context.resources.getDrawable(
                ResourceUtil.getColorId(context, "game_sdk_transparent", R.color.game_sdk_transparent)
            )
        )
        // With both flags off, only the cancel button, the back-key override or a direct dismiss
        // call closes the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
