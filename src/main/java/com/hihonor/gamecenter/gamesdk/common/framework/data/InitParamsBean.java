/*
 * Carries the SDK start-up settings as immutable public fields and moves them across processes as
 * a Parcelable. writeToParcel writes thirteen fields in a fixed order and appends isNeedProfile
 * only when coreSDKVersionCode is at least 20009100. Creator.createFromParcel reads the same order
 * and reads that extra int only when the received sdkVersionCode is at least 20009100.
 * coreSDKVersionCode itself never travels; the reading side fills it from
 * Constants.CORE_VERSION_CODE. equals and hashCode cover all fifteen fields.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.gamecenter.gamesdk.common.framework.utils.logger.Logger;

import java.util.Objects;

/**
 * SDK初始化参数
 *
 */
public final class InitParamsBean implements android.os.Parcelable {

    private static final String TAG = "IPB";

    /**
     * Writer's threshold: below it, isNeedProfile is not written.
     */
    private static final int CORE_VERSION_CODE_MORE_FIELDS = 20009100;

    /**
     * Reader's threshold, tested against the sdkVersionCode taken from the parcel; it holds the
     * same number as the writer's threshold.
     */
    private static final int SDK_VERSION_CODE_MORE_FIELDS = 20009100;


    /**
     * 是否开启日志
     */
    public final boolean enableLog;

    // 应用ID
    public final String appId;

    // 沙盒token
    public final String sanBoxToken;

    // 是否展示二次确认登录提示框
    public final boolean showReconfirmLoginDialog;

    // sdk版本码
    public final int sdkVersionCode;

    /**
     * Sent as a plain string; a null value passes through the parcel as null.
     */
    public final String openId;

    public final String unionToken;

    // 欢迎页是否已结束
    public final boolean welComeHasFinished;

    // flag用于判断是否第一次初始化
    public final boolean isFirstInit;

    // 通知是否已完成
    public final boolean hasNotifyFinished;

    // 游戏更新是否已取消
    public final boolean isGameUpdateCanceled;

    // 模式
    public final int mode;

    public final boolean isChild;

    // 是否需要Profile
    public final boolean isNeedProfile;

    // coreSDK版本码
    public final int coreSDKVersionCode;

    /**
     * Constructor
     *
     * @param enableLog                     true enable, enable logger
     * @param appId                         app id
     * @param sanBoxToken                   sandbox token
     * @param showReconfirmLoginDialog      whether to show the reconfirm login dialog
     * @param sdkVersionCode                SDK version code
     * @param openId                        openId
     * @param unionToken                    unionToken
     * @param welComeHasFinished            whether the welcome page has finished
     * @param isFirstInit                   Whether is the first init
     * @param hasNotifyFinished             hasNotifyFinished
     * @param isGameUpdateCanceled          isGameUpdateCanceled
     * @param mode                          mode
     * @param isChild                       isChild
     * @param isNeedProfile                 isNeedProfile
     * @param coreSDKVersionCode            coreSDKVersionCode
     */
    public InitParamsBean(boolean enableLog, String appId, String sanBoxToken, boolean showReconfirmLoginDialog,
                          int sdkVersionCode, String openId, String unionToken, boolean welComeHasFinished,
                          boolean isFirstInit, boolean hasNotifyFinished, boolean isGameUpdateCanceled, int mode,
                          boolean isChild, boolean isNeedProfile, int coreSDKVersionCode) {
        // No argument is checked, so null strings are stored as given.
        this.enableLog = enableLog;
        this.appId = appId;
        this.sanBoxToken = sanBoxToken;
        this.showReconfirmLoginDialog = showReconfirmLoginDialog;
        this.sdkVersionCode = sdkVersionCode;
        this.openId = openId;
        this.unionToken = unionToken;
        this.welComeHasFinished = welComeHasFinished;
        this.isFirstInit = isFirstInit;
        this.hasNotifyFinished = hasNotifyFinished;
        this.isGameUpdateCanceled = isGameUpdateCanceled;
        this.mode = mode;
        this.isChild = isChild;
        this.isNeedProfile = isNeedProfile;
        this.coreSDKVersionCode = coreSDKVersionCode;

    }



    @Override

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof InitParamsBean)) {
            return false;
        }

        InitParamsBean that = (InitParamsBean) o;

        // Compares the primitive fields first, then the four nullable strings through
        // Objects.equals, so two nulls count as equal. coreSDKVersionCode is included, so a bean
        // rebuilt by Creator equals its source only if the source used
        // Constants.CORE_VERSION_CODE.
        return enableLog == that.enableLog
                && showReconfirmLoginDialog == that.showReconfirmLoginDialog
                && sdkVersionCode == that.sdkVersionCode
                && welComeHasFinished == that.welComeHasFinished
                && isFirstInit == that.isFirstInit
                && hasNotifyFinished == that.hasNotifyFinished
                && isGameUpdateCanceled == that.isGameUpdateCanceled
                && mode == that.mode
                && isChild == that.isChild
                && isNeedProfile == that.isNeedProfile
                && coreSDKVersionCode == that.coreSDKVersionCode
                && (Objects.equals(appId, that.appId))
                && (Objects.equals(sanBoxToken, that.sanBoxToken))
                && (Objects.equals(openId, that.openId))
                && (Objects.equals(unionToken, that.unionToken));
    }

    @Override

    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal beans always have equal
        // hashes.
        return Objects.hash(enableLog, appId, sanBoxToken, showReconfirmLoginDialog, sdkVersionCode, openId, unionToken,
                welComeHasFinished, isFirstInit, hasNotifyFinished, isGameUpdateCanceled, mode, isChild, isNeedProfile,
                coreSDKVersionCode);
    }

    @Override

    public void writeToParcel(Parcel out, int flags) {
        // Booleans are sent as the ints 1 and 0; the reader treats any non-zero int as true.
        out.writeInt((enableLog ? 1 : 0));
        out.writeString(appId);
        out.writeString(sanBoxToken);
        out.writeInt((showReconfirmLoginDialog ? 1 : 0));
        out.writeInt(sdkVersionCode);
        out.writeString(openId);
        out.writeString(unionToken);
        out.writeInt((welComeHasFinished ? 1 : 0));
        out.writeInt((isFirstInit ? 1 : 0));

        out.writeInt((hasNotifyFinished ? 1 : 0));
        out.writeInt((isGameUpdateCanceled ? 1 : 0));
        out.writeInt(mode);
        out.writeInt((isChild ? 1 : 0));
        // Example: with coreSDKVersionCode 20009100 one more int is written, and with 20009099
        // writing stops after isChild. The reader decides from sdkVersionCode instead, so both
        // values must fall on the same side of 20009100 for the reader to consume exactly the ints
        // that were written.
        if (coreSDKVersionCode >= CORE_VERSION_CODE_MORE_FIELDS) {
            out.writeInt((isNeedProfile ? 1 : 0));
        } else {
            Logger.Companion.i(TAG,"write no more data");
        }
    }



    @Override

    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return (0);
    }

    /**
     * Parcelable requires this public static CREATOR field for instances to be rebuilt from a
     * Parcel.
     */
    public static final Parcelable.Creator<InitParamsBean> CREATOR = new Creator();

    /**
     * 从Parcel创建InitParamsBean
     *
     */
    public static final class Creator implements android.os.Parcelable.Creator<InitParamsBean> {

        @Override

        public InitParamsBean createFromParcel(Parcel in) {
            // Reads must follow writeToParcel's order exactly, with one read for each write.
            boolean enableLog = in.readInt()!= 0;
            String appId = in.readString();
            String sanBoxToken = in.readString();
            boolean showReconfirmLoginDialog= in.readInt()!= 0;
            int sdkVersionCode = in.readInt();
            String openId = in.readString();
            String unionToken = in.readString();
            boolean welComeHasFinished = in.readInt()!= 0;
            boolean isFirstInit = in.readInt()!= 0;
            boolean hasNotifyFinished = in.readInt()!= 0;
            boolean isGameUpdateCanceled = in.readInt()!= 0;
            int mode = in.readInt();
            boolean isChild = in.readInt() != 0;
            // Stays false when the parcel's sdkVersionCode is below 20009100; for example,
            // 20009099 leaves it false and reads nothing more.
            boolean isNeedProfile = false;
            if (sdkVersionCode >= SDK_VERSION_CODE_MORE_FIELDS) {
                isNeedProfile = in.readInt() != 0;
            } else {
                Logger.Companion.i(TAG,"read no more data");
            }
            // The last argument comes from this process's Constants.CORE_VERSION_CODE and not from
            // the parcel, because writeToParcel never writes coreSDKVersionCode.
            return (new InitParamsBean(enableLog, appId, sanBoxToken, showReconfirmLoginDialog,
                    sdkVersionCode, openId, unionToken, welComeHasFinished, isFirstInit, hasNotifyFinished,
                    isGameUpdateCanceled, mode, isChild, isNeedProfile, Constants.CORE_VERSION_CODE));
        }

        @Override

        public InitParamsBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as the Creator contract
            // expects.
            return new InitParamsBean[size];
        }
    }
}
