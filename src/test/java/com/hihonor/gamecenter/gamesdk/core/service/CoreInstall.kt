/*
 * Prepares the Robolectric application so that SDK code binding the core service finds one
 * in-process. It registers a package under Constants.CORE_PACKAGE_NAME with
 * Constants.BASE_APK_MIN_VERSION_CODE as its version code. Binds to CORE_SERVICE_NAME are then
 * routed to the binder of a GameService that Robolectric creates. RecordingCallback turns
 * APICallback answers into strings that tests compare as a list.
 */
package com.hihonor.gamecenter.gamesdk.core.service

import android.app.Application
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gcjointsdk.APICallback
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Installs the game-center app with the core stand-in as its bound GameService. */
fun installGameCenterCore(): Application {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = Constants.CORE_PACKAGE_NAME
        versionCode = Constants.BASE_APK_MIN_VERSION_CODE
        versionName = "8.3.0.351"
        applicationInfo = ApplicationInfo().apply { packageName = Constants.CORE_PACKAGE_NAME }
    })
    // onBind returns the service's binder, and setComponentNameAndServiceForBindService hands that
    // binder to any bind on this component name.
    val binder = Robolectric.setupService(GameService::class.java).onBind(null)
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(Constants.CORE_PACKAGE_NAME, Constants.CORE_SERVICE_NAME), binder
    )
    // received is shared GameService state, so it is cleared here to keep messages from an earlier
    // test out of later lookups.
    GameService.received.clear()
    return app
}

/** Records each answer as "ok <result>" or "fail <code>". */
class RecordingCallback : APICallback {
    val results = mutableListOf<String>()

    override fun onSuccess(result: String?) {
        results.add("ok $result")
    }

    override fun onFailure(errorCode: Int, message: String?) {
        results.add("fail $errorCode")
    }
}
