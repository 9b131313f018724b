package com.hihonor.gamecenter.fallback.core.net.xhttp.bean;

/**
 * Envelope of the key-exchange answer: its code as text.
 */
public class BaseResponse {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
