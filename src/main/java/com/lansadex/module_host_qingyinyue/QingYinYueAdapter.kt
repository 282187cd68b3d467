/*
 * Binds each sleep-music item to a row with its name and a cover image, and handles taps by
 * playing or pausing through the shared media controller.
 */
package com.lansadex.module_host_qingyinyue

import com.lansadex.lib_base.adapter.binding.BindingRvAdapter
import com.lansadex.module_host_qingyinyue.data.AssetsSleepMusic
import com.lansadex.module_host_qingyinyue.databinding.ItemQingyinyueBinding
import com.lansadex.module_media_controller.MediaControllerManager

class QingYinYueAdapter(private val controllerManager: MediaControllerManager) : BindingRvAdapter<AssetsSleepMusic, ItemQingyinyueBinding>() {

    private var imgs = listOf(R.mipmap.pic_001, R.mipmap.pic_002, R.mipmap.pic_003, R.mipmap.pic_004, R.mipmap.pic_005, R.mipmap.pic_006, R.mipmap.pic_007, R.mipmap.pic_008)

    override fun onBind(binding: ItemQingyinyueBinding, item: AssetsSleepMusic, position: Int) {
        binding.itemTitle.text = item.name
        // Covers repeat every eight rows: position 10 gives 10 % 8 = 2, which is pic_003.
        binding.itemCover.setImageResource(imgs[position % imgs.size])
    }

    override fun setExtraOnClickEvent(item: AssetsSleepMusic, position: Int) {
        val currentMediaID = controllerManager.getMediaID()
        val newMediaID = item.id.toLong()
        // Tapping the item that is already playing pauses it. A different item, the same item
        // while paused, or no current media ID each call addMediaItem.
        if ((currentMediaID == null || currentMediaID != newMediaID) || !controllerManager.isPlaying()) {
            controllerManager.addMediaItem(item.toMedia3Item())
        } else {
            controllerManager.pause()
        }
    }
}
