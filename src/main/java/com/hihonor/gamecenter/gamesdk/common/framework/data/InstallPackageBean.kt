package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of client_install_package_normal: the downloaded file to install.
 */
@Parcelize
data class InstallPackageBean(val filePath: String, val isHonorService: Boolean) : Parcelable
