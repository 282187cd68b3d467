/*
 * Base for the song screens: a subclass calls show from initView with a title and a fragment for
 * the container. playMusic plays an item's file once through the shared RxAudioPlayer, subscribing
 * on the io scheduler and logging any failure. onDestroy stops whatever that player is playing.
 */
package com.ixlevel.lib_audioselect.activity

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.github.piasy.rxandroidaudio.PlayConfig
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.ixlevel.lib_audioselect.R
import com.ixlevel.lib_audioselect.databinding.ActivityOnlineMusicBinding
import com.ixlevel.lib_audioselect.entity.AudioMediaEntity
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

// A titled screen of online songs, which plays the cached ones; what plays stops with the screen
abstract class MusicPlayActivity :
    BaseActivity<BaseViewModel, ActivityOnlineMusicBinding>(ActivityOnlineMusicBinding::inflate) {

    fun show(title: String?, fragment: Fragment) {
        binding.titleBar.setTitle(title)
        // replace removes any fragment already in the container.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    fun playMusic(item: AudioMediaEntity) {
        // The subscription is not kept; a failure is only logged.
        RxAudioPlayer.getInstance().play(PlayConfig.file(File(item.path)).looping(false).build())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { LogUtils.e("播放失败", it) })
    }

    override fun onDestroy() {
        super.onDestroy()
        RxAudioPlayer.getInstance().stopPlay()
    }
}
