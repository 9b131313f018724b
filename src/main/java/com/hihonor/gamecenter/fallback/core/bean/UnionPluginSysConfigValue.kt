package com.hihonor.gamecenter.fallback.core.bean

/**
 * The sysConfig value "sdk_h5_activity_config": where the H5 offline package is downloaded from
 * and its version.
 */
data class UnionPluginSysConfigValue(
    var downUrl: String? = null,
    var h5zipVersionCode: String = "0"
)
