package com.lansadex.module_media_controller

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import com.lansadex.lib_base.recycler.notifyLists
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's one player (a Koin single), and what it does as flows for the screens that list media.
 */
class MediaControllerViewModel(context: Context) : ViewModel() {

    // Callers use both forms: controller and getController()
    @get:JvmName("controller")
    val controller = MediaControllerManager(context)

    fun getController() = controller

    // Whether something is loaded
    private val state = MutableStateFlow(false)
    val controllerStateFlow: StateFlow<Boolean> = state

    private val commands = MutableStateFlow(MediaCommand(MediaUpdateCommand.Reset))
    val commandFlow: StateFlow<MediaCommand> = commands

    init {
        controller.addListener {
            state.value = controller.mediaID != null
            commands.value = MediaCommand(it)
        }
    }

    // Redraws the owner's lists when the player plays or pauses, so that the selected row follows it
    suspend fun notifyListsOnPlayPause(owner: Activity) {
        commandFlow.collect {
            val command = it.updateMediaCommand
            if (command != MediaUpdateCommand.Loading && command != MediaUpdateCommand.Reset) {
                owner.window.decorView.notifyLists()
            }
        }
    }

    // Redraws them when something is loaded or nothing is any more
    suspend fun notifyListsOnLoadChange(owner: Activity) {
        controllerStateFlow.collect { owner.window.decorView.notifyLists() }
    }
}
