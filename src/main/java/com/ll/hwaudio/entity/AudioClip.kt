package com.ll.hwaudio.entity

/**
 * One clip on a track: the file at path, its duration, where it sits on the track (inPoint,
 * outPoint) and the part of the file it plays (trimIn, trimOut), all in milliseconds.
 */
class AudioClip(val id: Long, val uri: String, val path: String) {
    var duration = 0L
    var inPoint = 0L
    var outPoint = 0L
    var trimIn = 0L
    var trimOut = 0L
    var speed = 1f
    var mediaName = ""
}
