// Stand-in for the Honor ad service's dislike menu listener.
package com.hihonor.adsdk.base.callback;

import android.view.View;

import com.hihonor.adsdk.base.bean.DislikeInfo;

public interface DislikeItemClickListener {
    void onFeedItemClick(int code, DislikeInfo dislikeInfo, View view);

    void onCancel();

    void onShow();
}
