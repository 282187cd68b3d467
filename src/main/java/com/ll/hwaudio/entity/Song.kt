package com.ll.hwaudio.entity

/**
 * An audio file of the media store: its display name, artist, size in bytes, duration as "mm:ss",
 * path and modification date; isSelected marks it in the pickers.
 */
class Song(
    val title: String,
    val artist: String,
    val size: Long,
    val duration: String,
    val path: String,
    val dateModified: String
) {
    var isSelected = false
}
