package com.ll.hwaudio

import android.widget.ImageView
import com.github.piasy.rxandroidaudio.PlayConfig
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.ll.hwaudio.entity.Song
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

// The row icon and the path of the song playing, if any
private var playing: Pair<ImageView, String>? = null

private fun stopped(view: ImageView) {
    view.setImageResource(R.mipmap.icon_spended_02)
    if (playing?.first == view) playing = null
}

// Plays the song, or stops it when it is the one playing; its row's icon shows pause while it plays
fun playsSong(view: ImageView, song: Song) {
    val last = playing
    RxAudioPlayer.getInstance().stopPlay()
    last?.let { stopped(it.first) }
    if (last?.second == song.path) return
    playing = view to song.path
    view.setImageResource(R.mipmap.icon_spended_01)
    RxAudioPlayer.getInstance().play(PlayConfig.file(File(song.path)).looping(false).build())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({}, { stopped(view) }, { stopped(view) })
}
