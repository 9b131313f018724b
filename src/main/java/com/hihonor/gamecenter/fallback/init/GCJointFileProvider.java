/*
 * Declares GCJointFileProvider as a final subclass of FileProviderBase that adds nothing of its
 * own.
 */
package com.hihonor.gamecenter.fallback.init;

import com.hihonor.gamecenter.gamesdk.sdk.FileProviderBase;

public final class GCJointFileProvider extends FileProviderBase {

}
