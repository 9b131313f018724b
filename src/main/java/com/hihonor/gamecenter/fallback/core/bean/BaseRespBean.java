/*
 * Holds the error code and message that the backend answers carry; Gson fills both fields by their
 * serialized names, and the response beans extend this class.
 */
package com.hihonor.gamecenter.fallback.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of every game-union backend answer and of each of its sections: errorCode 0 is
 * success.
 */
public class BaseRespBean implements Serializable {
    @Expose
    @SerializedName("errorCode")
    private int errorCode;
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Only 0 counts as success. An absent errorCode keeps the int default 0, so it also reads as
     * success.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }
}
