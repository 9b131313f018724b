/*
 * Carries a single app id string across processes: writeToParcel writes just that string and
 * CREATOR rebuilds the bean from it, so both must stay in step.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of client_login_honor_account / client_open_honor_account: the app id to sign in for.
 */
public class GetLoginResultBean implements Parcelable {
    private final String appid;

    public GetLoginResultBean(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    @Override
    public int describeContents() {
        // No file descriptors inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appid);
    }

    public static final Creator<GetLoginResultBean> CREATOR = new Creator<GetLoginResultBean>() {
        @Override
        public GetLoginResultBean createFromParcel(Parcel in) {
            // Reads the one string writeToParcel wrote; a null appid comes back as null.
            return new GetLoginResultBean(in.readString());
        }

        @Override
        public GetLoginResultBean[] newArray(int size) {
            return new GetLoginResultBean[size];
        }
    };
}
