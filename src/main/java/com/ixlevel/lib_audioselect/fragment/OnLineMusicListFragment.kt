/*
 * Shows a pull-to-refresh, pageable list of online tracks for either one category or the
 * recommended set, as chosen by the arguments from newInstance. Pull gestures call the view model,
 * and musicListData replaces the rows and ends the refresh spinners. downloadInfoData names a row
 * to redraw, and downloadCompleteData starts playback in the host activity unless a player is
 * already playing. Row taps play a cached track or start its download, the single-use action hands
 * a cached track to the AudioSelectUtils callback, and the download button starts a download. The
 * fragment is registered with AudioSelectUtils as a refresh listener from initView until
 * onDestroyView.
 */
package com.ixlevel.lib_audioselect.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlevel.lib_audioselect.activity.MusicSelectActivity
import com.ixlevel.lib_audioselect.activity.OnLineMusicListActivity
import com.ixlevel.lib_audioselect.adapter.LocalAudioInfoAdapter
import com.ixlevel.lib_audioselect.base.BaseViewModelFragment
import com.ixlevel.lib_audioselect.databinding.FragmentOnLineMusicListBinding
import com.ixlevel.lib_audioselect.interfaces.OnRefreshListListener
import com.ixlevel.lib_audioselect.model.AudioViewModel
import com.ixlevel.lib_audioselect.utils.AudioSelectUtils
import com.ixlevel.lib_audioselect.utils.CacheUtils
import com.ixlevel.lib_audioselect.utils.QuickClickUtils
import com.blankj.utilcode.util.LogUtils
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Bundle keys shared by newInstance and initView, which must match for the arguments to be read
 * back.
 */
val KEY_CATEGORY_ID = "category_id"
val KEY_FROM_RECOMMEND = "from_recommend"

class OnLineMusicListFragment : BaseViewModelFragment<AudioViewModel, FragmentOnLineMusicListBinding>(),
    OnRefreshListListener {
    private var isFromRecommend = false

    private var localAudioInfoAdapter: LocalAudioInfoAdapter? = null
    /**
     * Stays -1 only if no arguments are set; if arguments exist without this key, getInt returns
     * 0.
     */
    private var categoryId = -1

    companion object {
        fun newInstance(categoryId: Int, isFromRecommend: Boolean): OnLineMusicListFragment {
            val fragment = OnLineMusicListFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_CATEGORY_ID, categoryId)
            bundle.putBoolean(KEY_FROM_RECOMMEND, isFromRecommend)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createViewModel(): AudioViewModel {
        return AudioViewModel()
    }

    override fun createViewBinding(): FragmentOnLineMusicListBinding {
        return FragmentOnLineMusicListBinding.inflate(layoutInflater)
    }

    override fun initView(view: View) {
        // Paired with removeRefreshListener in onDestroyView; while registered, refreshData
        // redraws every row.
        AudioSelectUtils.addRefreshListener(this)
        initList()
        // With no arguments, no observers or refresh listeners are set up and nothing loads, so
        // the list stays empty.
        arguments?.let {
            categoryId = it.getInt(KEY_CATEGORY_ID)
            isFromRecommend = it.getBoolean(KEY_FROM_RECOMMEND, false)
            model.musicListData.observe(viewLifecycleOwner) { datas ->
                hideRefresh()
                localAudioInfoAdapter?.refreshData(datas)
            }
            model.downloadInfoData.observe(viewLifecycleOwner) {
                // The emitted value is used as an adapter position, so only that row is rebound.
                localAudioInfoAdapter?.notifyItemChanged(it)
            }
            model.downloadCompleteData.observe(viewLifecycleOwner) { mAudioInfo ->
                if (RxAudioPlayer.getInstance().mediaPlayer != null &&
                    RxAudioPlayer.getInstance().mediaPlayer.isPlaying
                ) {
                    // A track that is already playing is not interrupted by one that has just
                    // finished downloading.
                    LogUtils.d("当前以正在播放中。。。。。。。。。。")
                    return@observe
                }
                // Playback is only forwarded to these two host activities; any other host ignores
                // the completed download.
                if (activity is MusicSelectActivity) {
                    (activity as MusicSelectActivity).playMusic(mAudioInfo)
                }
                if (activity is OnLineMusicListActivity) {
                    (activity as OnLineMusicListActivity).playMusic(mAudioInfo)
                }
            }
            // Load-more then runs only on an explicit pull-up, not automatically on reaching the
            // bottom of the list.
            binding.smartRefreshLayout.setEnableAutoLoadMore(false)
            binding.smartRefreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout ->
                if (isFromRecommend) {
                    model.loadRecommendMusicList(model.REFRESH)
                } else {
                    model.loadMusicList(model.REFRESH, categoryId)
                }
            }
            binding.smartRefreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
                if (isFromRecommend) {
                    model.loadRecommendMusicList(model.LOAD_MORE)
                } else {
                    model.loadMusicList(model.LOAD_MORE, categoryId)
                }
            }
            // autoRefresh fires the refresh listener above, which is how the first page loads,
            // since initData does nothing.
            binding.smartRefreshLayout.autoRefresh()
        }
    }

    private fun hideRefresh() {
        binding.smartRefreshLayout.finishRefresh()
        binding.smartRefreshLayout.finishLoadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AudioSelectUtils.removeRefreshListener(this)
    }

    private fun initList() {
        // activity!! throws if the fragment is not attached when the list is built.
        val itemDecoration = DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL)
        //设置布局管理器
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // If context is null the adapter stays null, and every later ?. call on it does nothing.
        localAudioInfoAdapter = context?.let { LocalAudioInfoAdapter(it, ArrayList()) }
        localAudioInfoAdapter?.setOnListClickListener { position, itemData ->
            if (QuickClickUtils.isFastClick()) {
                return@setOnListClickListener
            }
            // Rows whose isDownload flag is set ignore taps.
            if (itemData.isDownload) {
                return@setOnListClickListener
            }
            LogUtils.d("当前文件是否下载：" + CacheUtils.checkOnLineMusicIsDownload(itemData))
            // A track already in the cache plays at once; otherwise it is downloaded by position,
            // and the downloadCompleteData observer plays it when done.
            if (CacheUtils.checkOnLineMusicIsDownload(itemData)) {
                if (activity is MusicSelectActivity) {
                    (activity as MusicSelectActivity).playMusic(itemData)
                }
                if (activity is OnLineMusicListActivity) {
                    (activity as OnLineMusicListActivity).playMusic(itemData)
                }
            } else {
                //未下载下载后播放
                model.download(position, itemData)
            }
        }
        localAudioInfoAdapter?.setOnSingleUseListener { position, itemData ->
            if (QuickClickUtils.isFastClick()) {
                return@setOnSingleUseListener
            }
            if (itemData.isDownload) {
                return@setOnSingleUseListener
            }
            if (CacheUtils.checkOnLineMusicIsDownload(itemData)) {
                // If no single-use callback is set, the track is not sent anywhere, but
                // OnLineMusicListActivity still closes.
                AudioSelectUtils.onSingleUseListener?.onSingleCallBack(itemData)
                // Only the standalone list activity is closed; inside MusicSelectActivity the
                // screen stays open.
                if (activity is OnLineMusicListActivity) {
                    if (activity != null) {
                        activity!!.finish()
                    }
                }
            } else {
                //未下载下载后播放
                model.download(position, itemData)
            }
        }
        localAudioInfoAdapter?.setOnStartDownloadListener { position, data ->
            if (QuickClickUtils.isFastClick()) {
                return@setOnStartDownloadListener
            }
            if (data.isDownload) {
                return@setOnStartDownloadListener
            }
            // A tap on the download button for a track that is already cached does nothing.
            if (!CacheUtils.checkOnLineMusicIsDownload(data)) {
                model.download(position, data)
            }
        }
        binding.rvMusicView.layoutManager = layoutManager
        binding.rvMusicView.addItemDecoration(itemDecoration)
        binding.rvMusicView.adapter = localAudioInfoAdapter
    }

    override fun initData() {}

    override fun refreshData() {
        // Called through AudioSelectUtils while registered, and rebinds all rows against current
        // data.
        localAudioInfoAdapter?.notifyDataSetChanged()
    }
}
