package com.ixlevel.lib_audioselect.interfaces

// A click on the item at position of a list
fun interface OnListClickListener<T> {
    fun itemClick(position: Int, item: T)
}
