// Stand-in for the maker's online music catalogue (com.shineyie.android.oss, not served): a song;
// duration in ms, size in bytes.
package com.shineyie.android.oss.entity

class MsMusicItem(val id: Int, val name: String, val url: String, val size: Long, val duration: Long)
