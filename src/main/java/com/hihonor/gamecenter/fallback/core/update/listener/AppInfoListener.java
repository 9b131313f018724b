/*
 * Receives an app information request's outcome: either the fetched bean or an error code and
 * message.
 */
package com.hihonor.gamecenter.fallback.core.update.listener;

import com.hihonor.gamecenter.fallback.core.bean.AppInfoBtoBean;

public interface AppInfoListener {
  void onSuccess(AppInfoBtoBean appInfoBtoBean);
  void onFailure(int errorCode, String errorMessage);
}
