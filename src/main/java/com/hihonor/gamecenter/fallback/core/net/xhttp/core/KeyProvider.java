/*
 * Contract for supplying a symmetric key per HttpContext and discarding it on reset.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.core;

public interface KeyProvider {
    byte[] getKey(HttpContext httpContext);

    void reset();
}
