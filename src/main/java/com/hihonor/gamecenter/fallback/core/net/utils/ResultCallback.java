/*
 * Callback that receives either a typed result or an error code with a message.
 */
package com.hihonor.gamecenter.fallback.core.net.utils;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}
