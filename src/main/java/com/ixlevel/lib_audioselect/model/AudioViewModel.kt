/*
 * Loads the online music library for the selection screens: categories, pages of a category's
 * songs or the recommended songs turned into media rows, and single-song downloads. Network calls
 * run on the IO dispatcher. The accumulated list and the page counter change only on the main
 * thread inside viewModelScope, and every result reaches the screen through its LiveData. A
 * downloaded song is inserted into the media database, and all registered lists are told to
 * redraw.
 */
package com.ixlevel.lib_audioselect.model

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixlevel.lib_audioselect.base.BaseViewModel
import com.ixlevel.lib_audioselect.base.data.LoadingData
import com.ixlevel.lib_audioselect.base.data.ToastData
import com.ixlevel.lib_audioselect.database.AudioMediaDatabase
import com.ixlevel.lib_audioselect.entity.AudioMediaEntity
import com.ixlevel.lib_audioselect.utils.AudioSelectUtils
import com.ixlevel.lib_audioselect.utils.CacheUtils
import com.lansadex.lib_base.app.BaseApplication
import com.shineyie.android.oss.OssMusic
import com.shineyie.android.oss.entity.MsCategoryItem
import com.shineyie.android.oss.entity.MsMusicItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The online music library: categories, a category's songs or the recommended ones page by page,
 * and downloads into the cache.
 */
class AudioViewModel : BaseViewModel() {
    val REFRESH = 0
    val LOAD_MORE = 1
    private val pageSize = 10

    val categoryData = MutableLiveData<List<MsCategoryItem>>()
    val musicListData = MutableLiveData<List<AudioMediaEntity>>()
    // The position of a row to redraw
    val downloadInfoData = MutableLiveData<Int>()
    val downloadCompleteData = MutableLiveData<AudioMediaEntity>()

    private val musicList = ArrayList<AudioMediaEntity>()
    private var page = 0

    fun loadMusicCategory() {
        // Set synchronously, so this must be called from the main thread; the stop is posted from
        // the IO coroutine.
        loadingData.value = LoadingData(LoadingData.LOADING_START)
        viewModelScope.launch(Dispatchers.IO) {
            categoryData.postValue(OssMusic.getCategoryList())
            loadingData.postValue(LoadingData(LoadingData.LOADING_STOP))
        }
    }

    fun loadMusicList(mode: Int, categoryId: Int) = load(mode) { OssMusic.getMusicList(categoryId, it, pageSize) }

    fun loadRecommendMusicList(mode: Int) = load(mode) { OssMusic.getRecommendList(it, pageSize) }

    // A refresh shows the first page again, a load-more adds the next
    private fun load(mode: Int, songs: (page: Int) -> List<MsMusicItem>) = viewModelScope.launch {
        // next is the page to request, counted from 1: a refresh asks for 1, and a load-more after
        // page 2 asks for 3.
        val next = if (mode == REFRESH) 1 else page + 1
        val list = withContext(Dispatchers.IO) { songs(next).map(::toEntity) }
        if (mode == REFRESH) musicList.clear()
        // An empty load-more leaves page unchanged, so the next load-more asks for the same page
        // again; a refresh always resets it to 1.
        if (mode == REFRESH || list.isNotEmpty()) page = next
        musicList.addAll(list)
        // A copy is posted so the observer's list does not change as later pages are added to
        // musicList.
        musicListData.value = ArrayList(musicList)
    }

    // The song as its cached file, which a download fills; type 1 is an online song
    private fun toEntity(song: MsMusicItem): AudioMediaEntity {
        val file = CacheUtils.cacheFile(song.url)
        // An unknown extension gives an empty MIME type rather than null.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension).orEmpty()
        // path and realPath both point at the cache file, so the row counts as downloaded once
        // that file exists.
        return AudioMediaEntity(Uri.fromFile(file).toString(), file.path, file.path, mimeType, song.size, song.duration, song.name, 1)
            .apply { downloadUrl = song.url; onLineId = song.id }
    }

    // Caches the song and records it in the media database; the row at position shows the progress
    fun download(position: Int, item: AudioMediaEntity) {
        item.isDownload = true
        item.progress = 0
        downloadInfoData.value = position
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Any throwable from the download, the insert or a missing application becomes a
                // failure result instead of ending the coroutine.
                runCatching {
                    OssMusic.download(item.downloadUrl, File(item.path)) {
                        item.progress = it
                        // postValue, so the update works from whichever thread OssMusic calls back
                        // on.
                        downloadInfoData.postValue(position)
                    }
                    item.createTime = System.currentTimeMillis()
                    AudioMediaDatabase.get(BaseApplication.application!!).audioMediaDao().insert(item)
                }
            }
            // Cleared and redrawn on success and on failure alike, so the row leaves its
            // downloading state either way.
            item.isDownload = false
            downloadInfoData.value = position
            if (result.isSuccess) {
                downloadCompleteData.value = item
                AudioSelectUtils.notifyRefresh()
            } else {
                toastData.value = ToastData("下载失败")
            }
        }
    }
}
