/*
 * Base for screens built on view binding. onCreate inflates the binding with the given function,
 * makes it the content view and then calls initView, so binding is usable from initView onward.
 * The class also offers coroutine launchers tied to the activity's lifecycle, plus helpers for the
 * status bar and an ad container.
 */
package com.lansadex.lib_base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.sc.lib_ad.loadInformationFlowAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A screen whose content is the binding made with [inflate]; [initView] runs once it is set.
 */
abstract class BaseActivity<VM : BaseViewModel, VB : ViewBinding>(
    private val inflate: (LayoutInflater) -> VB
) : AppCompatActivity() {

    lateinit var binding: VB

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so reading it before this line throws.
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    // The title bar sits under the transparent status bar, padded by its height
    fun setTopView(view: View) {
        ImmersionBar.with(this).titleBar(view).statusBarDarkFont(true).init()
    }

    fun initInformationFlowAd(container: ViewGroup) = loadInformationFlowAd(this, container)

    /**
     * lifecycleScope cancels these coroutines when the activity is destroyed. launch runs on the
     * main thread, launchIO runs on the IO pool, and withMain switches back to the main thread.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit) = lifecycleScope.launch(block = block)

    fun launchIO(block: suspend CoroutineScope.() -> Unit) = lifecycleScope.launch(Dispatchers.IO, block = block)

    suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
}
