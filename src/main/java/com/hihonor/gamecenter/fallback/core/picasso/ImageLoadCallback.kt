package com.hihonor.gamecenter.fallback.core.picasso

/** Result of an [ImageLoader] load. */
abstract class ImageLoadCallback {
    open fun onSuccess() {}
    open fun onError() {}
}
