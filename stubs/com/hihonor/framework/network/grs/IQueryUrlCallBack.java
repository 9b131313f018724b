// Stand-in for the routing service (GRS) SDK: answer of an asynchronous URL lookup.
package com.hihonor.framework.network.grs;

public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int errorCode);
}
