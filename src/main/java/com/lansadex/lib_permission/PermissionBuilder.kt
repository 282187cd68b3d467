/*
 * The builder collects permissions, messages for each permission and two callbacks. build finds an
 * activity from a fragment or a context, then checks, toasts and requests there. Each request
 * registers its own launcher under a key numbered from a counter that all instances share, and the
 * launcher unregisters itself once the answer arrives.
 */
package com.lansadex.lib_permission

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks for permissions: when all are granted onGranted runs at once; otherwise the missing ones
 * are requested (with their messages shown) and the answer runs onGranted or onDenied.
 */
class PermissionBuilder(private val permissions: List<String>) {

    constructor(vararg permissions: String) : this(permissions.toList())

    private val messages = mutableMapOf<String, String>()
    private var granted: () -> Unit = {}
    private var denied: () -> Unit = {}

    fun setMessage(permission: String, message: String) = apply { messages[permission] = message }

    fun onGranted(block: () -> Unit) = apply { granted = block }

    fun onDenied(block: () -> Unit) = apply { denied = block }

    fun build(fragment: Fragment) = build(fragment.requireActivity())

    // A view's context may wrap its activity
    fun build(context: Context) = build(
        generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<ComponentActivity>().first()
    )

    fun build(activity: ComponentActivity) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // With nothing missing, granted runs at once and no request is made.
        if (missing.isEmpty()) return granted()
        missing.mapNotNull { messages[it] }.forEach { Toast.makeText(activity, it, Toast.LENGTH_LONG).show() }
        // lateinit lets the callback refer to the launcher it is being registered as.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "permission#${requests++}", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            // Grants only when every missing permission came back true: {CAMERA=true,
            // RECORD_AUDIO=false} runs denied, and so does an empty result.
            if (result.size == missing.size && result.values.all { it }) granted() else denied()
        }
        launcher.launch(missing.toTypedArray())
    }

    private companion object {
        var requests = 0
    }
}
