/*
 * Lists the mp3 names in assets/music. The ids are positions after sorting, so adding a file that
 * sorts earlier shifts the ids of those after it.
 */
package com.lansadex.module_host_qingyinyue.data

import android.content.Context

object MusicRepository {

    // The tracks under assets/music, in name order, numbered from 0
    fun getAllMusic(context: Context): List<AssetsSleepMusic> =
        context.assets.list("music").orEmpty().sorted().mapIndexed { index, file ->
            AssetsSleepMusic(index, file.removeSuffix(".mp3"))
        }

    /**
     * When count exceeds the number of tracks, all of them come back in random order.
     */
    fun getRandom(context: Context, count: Int): List<AssetsSleepMusic> = getAllMusic(context).shuffled().take(count)
}
