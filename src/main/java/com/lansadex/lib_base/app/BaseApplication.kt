package com.lansadex.lib_base.app

import android.app.Application
import com.kongzue.dialogx.DialogX

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        DialogX.init(this)
    }

    companion object {
        var application: BaseApplication? = null
    }
}
