/*
 * Response wrapper that adds a typed data payload to BaseResponse. The err method builds a
 * response with no data whose code is an SDK result code.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.bean;

public class ResponseBean<T> extends BaseResponse {

    private T data;

    /**
     * The int code is stored as text, for example err(-1) yields code "-1" with null data.
     */
    public static ResponseBean err(int sdkResultCode) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setCode(String.valueOf(sdkResultCode));
        return responseBean;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
