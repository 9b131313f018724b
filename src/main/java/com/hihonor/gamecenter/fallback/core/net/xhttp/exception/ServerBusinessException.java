/*
 * IOException that signals a business failure reported by the server and carries the server's
 * message.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.exception;

import java.io.IOException;

/**
 * 服务端业务异常
 */
public class ServerBusinessException extends IOException {

    public ServerBusinessException(String eMsg) {
        super(eMsg);
    }
}
