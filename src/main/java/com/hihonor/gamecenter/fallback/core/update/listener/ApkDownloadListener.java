/*
 * Callback contract for an APK download: a start signal, a finish result with download details, or
 * a coded failure message.
 */
package com.hihonor.gamecenter.fallback.core.update.listener;

import com.hihonor.gamecenter.fallback.core.bean.ApkDownloadInfoBean;

public interface ApkDownloadListener {
  void onStart();
  void onFinished(boolean success, ApkDownloadInfoBean apkDownloadInfoBean);
  void onFailure(int errorCode, String msg);
}
