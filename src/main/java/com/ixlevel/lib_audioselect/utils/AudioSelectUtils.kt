package com.ixlevel.lib_audioselect.utils

import com.ixlevel.lib_audioselect.entity.AudioMediaEntity
import com.ixlevel.lib_audioselect.interfaces.OnRefreshListListener

object AudioSelectUtils {
    private val refreshListeners = ArrayList<OnRefreshListListener>()

    // Set by the program that uses the library: gets the cached song chosen with 使用
    var onSingleUseListener: OnSingleUseListener? = null

    fun addRefreshListener(listener: OnRefreshListListener) {
        refreshListeners.add(listener)
    }

    fun removeRefreshListener(listener: OnRefreshListListener) {
        refreshListeners.remove(listener)
    }

    // Redraws every shown list, e.g. once a song is cached; on the main thread
    fun notifyRefresh() = refreshListeners.toList().forEach { it.refreshData() }

    fun interface OnSingleUseListener {
        fun onSingleCallBack(item: AudioMediaEntity)
    }
}
