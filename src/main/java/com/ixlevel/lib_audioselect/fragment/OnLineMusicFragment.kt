/*
 * Shows online music categories as a swipeable pager with a page indicator, and places an
 * OnLineMusicBottomFragment in the frame container below it. initView subscribes to the view
 * model's categoryData, ties the indicator to the pager and attaches the child fragment, and
 * initData asks the model to load the categories. Each category list that arrives goes through
 * initViewPager, which builds a new adapter and resets the indicator. onListClickListener is
 * handed to the adapter only when that adapter is built, so it has to be assigned before
 * categories arrive, and a later reassignment reaches only the next adapter.
 */
package com.ixlevel.lib_audioselect.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.ixlevel.lib_audioselect.R
import com.ixlevel.lib_audioselect.adapter.MusicCategoryPagerAdapter
import com.ixlevel.lib_audioselect.base.BaseViewModelFragment
import com.ixlevel.lib_audioselect.databinding.FragmentOnlineMusicLayoutBinding
import com.ixlevel.lib_audioselect.interfaces.OnListClickListener
import com.ixlevel.lib_audioselect.model.AudioViewModel
import com.shineyie.android.oss.entity.MsCategoryItem

class OnLineMusicFragment :
    BaseViewModelFragment<AudioViewModel, FragmentOnlineMusicLayoutBinding>() {
    private var onLineMusicBottomFragment: OnLineMusicBottomFragment? = null

    var onListClickListener: OnListClickListener<MsCategoryItem>? = null

    override fun createViewModel(): AudioViewModel = AudioViewModel()

    override fun createViewBinding(): FragmentOnlineMusicLayoutBinding =
        FragmentOnlineMusicLayoutBinding.inflate(layoutInflater)

    override fun initView(view: View) {
        setObserver()
        // The indicator follows the page shown
        binding.topCategoryView.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = binding.myIndicatorView.setCurrentPosition(position)
        })
        // replace leaves this fragment as the only one in frameContainer, even if initView runs
        // again for a recreated view.
        onLineMusicBottomFragment = OnLineMusicBottomFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.frameContainer, onLineMusicBottomFragment!!)
            .commit()
    }

    override fun initData() {
        model.loadMusicCategory()
    }

    private fun setObserver() {
        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed,
        // and every emission replaces the whole pager adapter.
        model.categoryData.observe(viewLifecycleOwner, Observer { datas ->
            initViewPager(datas)
        })
    }

    private fun initViewPager(datas: List<MsCategoryItem>) {
        val musicCategoryPagerAdapter = MusicCategoryPagerAdapter(context, datas)
        musicCategoryPagerAdapter.setOnListClickListener(onListClickListener)
        binding.topCategoryView.adapter = musicCategoryPagerAdapter
        // The dot count comes from the adapter, and the indicator restarts at 0 to match the new
        // adapter's first page, e.g. 5 categories give 5 dots with the first one lit.
        binding.myIndicatorView.setCount(musicCategoryPagerAdapter.count)
        binding.myIndicatorView.setCurrentPosition(0)
    }

}
