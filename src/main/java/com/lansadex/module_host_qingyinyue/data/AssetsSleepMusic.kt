/*
 * Turns a bundled light music track into a Media3 item that plays its asset mp3.
 */
package com.lansadex.module_host_qingyinyue.data

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

// A light music track, the asset music/<name>.mp3
data class AssetsSleepMusic(val id: Int, val name: String) {

    /**
     * name gives both the asset file and the title, and id, as text, gives the media id.
     */
    fun toMedia3Item(): MediaItem = MediaItem.Builder()
        .setMediaId("$id")
        .setUri("asset:///music/$name.mp3")
        .setMediaMetadata(MediaMetadata.Builder().setTitle(name).build())
        .build()
}
