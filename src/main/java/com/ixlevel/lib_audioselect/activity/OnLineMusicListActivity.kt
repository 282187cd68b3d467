package com.ixlevel.lib_audioselect.activity

import com.ixlevel.lib_audioselect.fragment.KEY_CATEGORY_ID
import com.ixlevel.lib_audioselect.fragment.OnLineMusicListFragment

const val KEY_CATEGORY_NAME = "category_name"

// The songs of the category given by KEY_CATEGORY_ID, titled by KEY_CATEGORY_NAME
class OnLineMusicListActivity : MusicPlayActivity() {

    override fun initView() {
        val categoryId = intent.getIntExtra(KEY_CATEGORY_ID, -1)
        show(intent.getStringExtra(KEY_CATEGORY_NAME), OnLineMusicListFragment.newInstance(categoryId, false))
    }
}
