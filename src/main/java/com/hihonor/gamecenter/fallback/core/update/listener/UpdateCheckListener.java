/*
 * Receives an update check's outcome: whether an update exists, a cancellation, or a coded
 * failure.
 */
package com.hihonor.gamecenter.fallback.core.update.listener;

public interface UpdateCheckListener {
    void onCheckResult(boolean isUpdate);
    void onCancel();
    void onFailure(int errorCode, String errorMessage);
}
