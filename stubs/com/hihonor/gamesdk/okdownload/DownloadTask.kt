/*
 * Stand-in for the download engine (not served here): its task under the plain name that some callers use.
 */
package com.hihonor.gamesdk.okdownload

typealias DownloadTask = s_c_gc52
