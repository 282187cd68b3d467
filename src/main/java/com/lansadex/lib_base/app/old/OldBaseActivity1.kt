package com.lansadex.lib_base.app.old

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * A screen that makes its own view model and binding; the binding's root is the content view, set
 * before [initView] runs.
 */
abstract class OldBaseActivity1<VM : OldBaseViewModel, VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB
    protected lateinit var mViewModel: VM

    private val loadingDialog by lazy {
        AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false).create()
    }

    abstract fun createViewModel(): VM

    abstract fun createViewBinding(): VB

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = createViewModel()
        binding = createViewBinding()
        setContentView(binding.root)
        initView()
    }

    fun showLoadingDialog() = loadingDialog.show()

    // Safe from any thread: the dialog dismisses on its own thread
    fun hideLoadingDialog() = loadingDialog.dismiss()

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
