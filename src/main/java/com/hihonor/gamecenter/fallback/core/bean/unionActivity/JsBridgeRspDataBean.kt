package com.hihonor.gamecenter.fallback.core.bean.unionActivity

/** Message between an activity H5 page and native: method, "0" success / "1" failure, payload. */
class JsBridgeRspDataBean {
    var requestMethod: String = ""
    var success: String = ""
    var requestInfoJson: String = ""
}
