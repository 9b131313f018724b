/*
 * Retrofit interface for the key-exchange endpoint: posts the client's encoded public key and
 * receives the server's public key wrapped in a ResponseBean.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.ecdh;

import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ResponseBean;
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ServerKeyBean;
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.TextBean;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EcdhApi {
    @POST("/dca/ecdh/access")
    Call<ResponseBean<ServerKeyBean>> requestServerKey(@Body TextBean params);
}
