/*
 * Application class that publishes itself in application, sets up DialogX and starts Koin with one
 * shared MediaControllerViewModel.
 */
package com.lansadex.lib_base.app

import android.app.Application
import com.kongzue.dialogx.DialogX
import com.lansadex.module_media_controller.MediaControllerViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup so the rest of the process can reach the application; it
        // stays null before onCreate.
        application = this
        DialogX.init(this)
        // Koin is started once per process; Robolectric makes a new application for each test
        stopKoin()
        startKoin {
            androidContext(this@BaseApplication)
            modules(module { single { MediaControllerViewModel(androidContext()) } })
        }
    }

    companion object {
        var application: BaseApplication? = null
    }
}
