package com.ll.hwaudio.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils

// True when any of the permissions is not granted.
fun Context.lacksPermissions(permissions: List<String>): Boolean =
    permissions.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }

// Opens this app's settings page, asking for the permission named.
fun Context.toPermissionSetting(name: String) {
    ToastUtils.showLong("请在设置中开启$name")
    startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
    )
}

@JvmName("toPermissionSettingOf")
fun toPermissionSetting(context: Context, name: String) = context.toPermissionSetting(name)
