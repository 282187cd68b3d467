/*
 * Checks PermissionBuilder's callbacks. A permission already granted runs onGranted without
 * asking. A missing one is requested from the activity, and the activity's result decides between
 * onGranted and onDenied. The answer helper replies to the last request and checks that only the
 * write permission was asked for, so granted permissions are left out of the request.
 */
package com.lansadex.lib_permission

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionBuilderTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity and
     * call list.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun builder(vararg permissions: String) =
        PermissionBuilder(permissions.toList()).onGranted { calls += "granted" }.onDenied { calls += "denied" }

    // The activity's answer to the last request
    private fun answer(result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun grantedRunsAtOnceOthersAreAskedFor() {
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE)
        // Read is already granted, so onGranted runs at once with no request.
        builder(READ_EXTERNAL_STORAGE).build(activity)
        assertEquals(listOf("granted"), calls)

        // Read is granted, so only write is requested; onGranted waits for the answer.
        builder(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE).build(activity)
        answer(PERMISSION_GRANTED)
        assertEquals(listOf("granted", "granted"), calls)
    }

    @Test
    fun deniedRunsOnDenied() {
        // A view's context wraps its activity
        builder(WRITE_EXTERNAL_STORAGE).build(ContextThemeWrapper(activity, 0))
        // build took a wrapper context, yet the request reached the activity it wraps.
        answer(PERMISSION_DENIED)
        assertEquals(listOf("denied"), calls)
    }
}
