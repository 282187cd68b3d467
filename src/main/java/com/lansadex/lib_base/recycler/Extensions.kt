package com.lansadex.lib_base.recycler

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

// Opens clazz with the extras that block puts on the intent
fun Context.goActivity(clazz: Class<*>, block: Intent.() -> Unit = {}) {
    startActivity(Intent(this, clazz).apply(block))
}

fun Fragment.goActivity(clazz: Class<*>, block: Intent.() -> Unit = {}) = requireContext().goActivity(clazz, block)

// Page index of parts equal pages (the last may be shorter): 10 items in 4 parts give pages of 3
fun <T> List<T>.split(parts: Int, index: Int): List<T> {
    val size = (this.size + parts - 1) / parts
    return drop(index * size).take(size)
}
