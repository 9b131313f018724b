package com.hihonor.gamecenter.fallback.core.net.xhttp.ecdh;

import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ResponseBean;
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ServerKeyBean;
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.TextBean;
import com.hihonor.net.rf.Call;
import com.hihonor.net.rf.http.Body;
import com.hihonor.net.rf.http.s_c_51hnr;

/**
 * Sends the client public key, Base64-encoded, and receives the server's key in the response data.
 */
public interface EcdhApi {
    @s_c_51hnr("/dca/ecdh/access")
    Call<ResponseBean<ServerKeyBean>> requestServerKey(@Body TextBean params);
}
