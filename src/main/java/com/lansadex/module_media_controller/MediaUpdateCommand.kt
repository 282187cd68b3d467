package com.lansadex.module_media_controller

// What changed in the player
sealed class MediaUpdateCommand {
    // Nothing is loaded (at the start, or after a failure)
    object Reset : MediaUpdateCommand()

    // A new item is being prepared
    object Loading : MediaUpdateCommand()

    object Play : MediaUpdateCommand()

    object Pause : MediaUpdateCommand()
}

// One element of MediaControllerViewModel.commandFlow (each emission is a new one)
class MediaCommand(val updateMediaCommand: MediaUpdateCommand)
