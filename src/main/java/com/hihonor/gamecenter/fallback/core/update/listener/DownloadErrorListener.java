/*
 * Two download callbacks, each carrying an integer code and a message.
 */
package com.hihonor.gamecenter.fallback.core.update.listener;

public interface DownloadErrorListener {
  void onError(int errorCode, String msg);
  void onFailure(int errorCode, String msg);
}
