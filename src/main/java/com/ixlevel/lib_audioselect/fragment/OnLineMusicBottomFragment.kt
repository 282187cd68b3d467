/*
 * Shows the recommended songs by placing an online music list fragment in its recommendContainer.
 */
package com.ixlevel.lib_audioselect.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixlevel.lib_audioselect.R
import com.ixlevel.lib_audioselect.databinding.FragmentOnLineMusicBottomBinding

// Under the categories: the recommended songs
class OnLineMusicBottomFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentOnLineMusicBottomBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, so a child fragment restored after recreation is swapped
        // for a new one; using replace keeps only one in the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.recommendContainer, OnLineMusicListFragment.newInstance(-1, true))
            .commit()
    }
}
