/*
 * Three tabs each map to a fragment constructor. A click marks only that tab selected and puts a
 * new instance of its fragment into the container. The works tab is outside that map, so it leaves
 * the selection as it is and only opens MyAudioActivity.
 */
package com.lansadex.module_audioclip6

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.module_audioclip6.databinding.ActivityMainBinding
import com.lansadex.module_host_qingyinyue.QingYinYueFragment
import com.ll.hwaudio.ui.fileaudio.HwFileFragment

/**
 * The launcher: the bottom bar's first three entries show their page, 我的作品 opens MyAudioActivity.
 */
class MainActivity : BaseActivity<BaseViewModel, ActivityMainBinding>(ActivityMainBinding::inflate) {

    override fun initView() {
        val pages = mapOf<TextView, () -> Fragment>(
            binding.tabHome to ::HomeFragment2,
            binding.tabMusic to ::QingYinYueFragment,
            binding.tabFile to ::HwFileFragment
        )
        pages.forEach { (tab, page) ->
            tab.setOnClickListener {
                pages.keys.forEach { it.isSelected = it == tab }
                supportFragmentManager.beginTransaction().replace(R.id.container, page()).commit()
            }
        }
        binding.tabWorks.setOnClickListener { goActivity(MyAudioActivity::class.java) }
        // Shows the home page at start through the same click path.
        binding.tabHome.performClick()
    }
}
