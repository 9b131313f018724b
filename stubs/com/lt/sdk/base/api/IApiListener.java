// Stand-in for the host platform's server API callback.
package com.lt.sdk.base.api;

public interface IApiListener<T> {
    void onSuccess(T data);

    void onFailed(int code, String msg);
}
