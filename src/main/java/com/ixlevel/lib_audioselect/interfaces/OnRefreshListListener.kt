package com.ixlevel.lib_audioselect.interfaces

// A shown list that redraws its rows when told (AudioSelectUtils.notifyRefresh)
interface OnRefreshListListener {
    fun refreshData()
}
