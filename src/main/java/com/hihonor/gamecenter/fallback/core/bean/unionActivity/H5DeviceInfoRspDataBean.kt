package com.hihonor.gamecenter.fallback.core.bean.unionActivity

/** Device info answered to an H5 page ("get_device_info"). */
class H5DeviceInfoRspDataBean {
    var orientation: String = ""
    var deviceType: String = ""
    var foldingScreenFullStatus: String = ""
}
