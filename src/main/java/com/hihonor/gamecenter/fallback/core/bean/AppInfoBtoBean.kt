/*
 * Gson model for one downloadable app package, covering identity, download URL and md5, version
 * data and update behaviour. Every property has a default, so Kotlin generates a no-argument
 * constructor, and keys absent from the JSON keep these empty strings, zeros or false.
 */
package com.hihonor.gamecenter.fallback.core.bean

data class AppInfoBtoBean(
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("apkId")
    val apkId: Long = 0,
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("apkName")
    val apkName: String = "",
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("apkUrl")
    val apkUrl: String = "",
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("md5")
    val md5: String = "",
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("iconUrl")
    val iconUrl: String? = null,
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("hot")
    val hot: Long = 0,
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("packageName")
    val packageName: String = "",
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("versionCode")
    val versionCode: Long = 0,
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("akpSign")
    val akpSign: String = "",
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("forceUpdate")
    val forceUpdate: Boolean = false,
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("updateDescription")
    val updateDescription: String = "",
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("versionName")
    val versionName: String = "",
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("apkSize")
    val apkSize: Long = 0,
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("appStoreUpdateDeepLink")
    var appStoreUpdateDeepLink: String? = ""
)
