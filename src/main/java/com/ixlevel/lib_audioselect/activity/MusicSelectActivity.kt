/*
 * Shows the online music fragment and, when one of its items is clicked, opens
 * OnLineMusicListActivity for that item.
 */
package com.ixlevel.lib_audioselect.activity

import com.ixlevel.lib_audioselect.fragment.KEY_CATEGORY_ID
import com.ixlevel.lib_audioselect.fragment.OnLineMusicFragment
import com.ixlevel.lib_audioselect.interfaces.OnListClickListener
import com.lansadex.lib_base.recycler.goActivity

// 在线音乐: the categories and the recommended songs; a category's cover opens its songs
class MusicSelectActivity : MusicPlayActivity() {

    override fun initView() {
        val fragment = OnLineMusicFragment()
        // The extras use the keys OnLineMusicListActivity reads back for the category id and
        // title.
        fragment.onListClickListener = OnListClickListener { _, item ->
            goActivity(OnLineMusicListActivity::class.java) {
                putExtra(KEY_CATEGORY_ID, item.id)
                putExtra(KEY_CATEGORY_NAME, item.res_type_name)
            }
        }
        show("在线音乐", fragment)
    }
}
