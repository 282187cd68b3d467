package com.lansadex.lib_base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.sc.lib_ad.loadInformationFlowAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * A page whose view is the binding made with [inflate]; [initView] runs once the view exists.
 */
abstract class BaseFragment<VM : BaseViewModel, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    lateinit var binding: VB

    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    fun setTopView(view: View) {
        ImmersionBar.with(this).titleBar(view).statusBarDarkFont(true).init()
    }

    fun initInformationFlowAd(container: ViewGroup) = loadInformationFlowAd(container)

    // Runs while the view exists
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewLifecycleOwner.lifecycleScope.launch(block = block)

    // bottom is in dp
    fun updateContentPaddingBottom(view: View, bottom: Int) {
        val px = (bottom * resources.displayMetrics.density).toInt()
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, px)
    }

    // Each value for which block answers true redraws the lists of this page
    suspend fun <T> collect(flow: Flow<T>, block: (T) -> Boolean) {
        flow.collect { if (block(it)) redraw(binding.root) }
    }

    private fun redraw(view: View) {
        if (view is RecyclerView) view.adapter?.notifyDataSetChanged()
        if (view is ViewGroup) (0 until view.childCount).forEach { redraw(view.getChildAt(it)) }
    }
}
