/*
 * Base fragment that ties a view model and a view binding to the fragment lifecycle. The model is
 * made in onCreate and the binding in onCreateView, and its root is the page's view. onViewCreated
 * observes the model's toast and loading data before calling initView and then initData. At most
 * one loading dialog is open at a time, and it is dismissed when the view is destroyed.
 */
package com.ixlevel.lib_audioselect.base

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ixlevel.lib_audioselect.base.data.LoadingData
import com.ixlevel.lib_audioselect.base.data.ToastData

/**
 * A page with its view model and binding: [initView] and then [initData] run once the view exists;
 * the model's toasts and loading are shown.
 */
abstract class BaseViewModelFragment<VM : BaseViewModel, VB : ViewBinding> : Fragment() {
    lateinit var model: VM
    lateinit var binding: VB
    private var loadingDialog: Dialog? = null

    abstract fun createViewModel(): VM

    abstract fun createViewBinding(): VB

    abstract fun initView(view: View)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model exists before onViewCreated observes it; a new one is created on each
        // onCreate.
        model = createViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater and container are not passed on, so createViewBinding must inflate on its
        // own.
        binding = createViewBinding()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner removes the observers when the view is destroyed.
        model.toastData.observe(viewLifecycleOwner) {
            val length = if (it.timeType == ToastData.TIME_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            Toast.makeText(requireContext(), it.content, length).show()
        }
        model.loadingData.observe(viewLifecycleOwner) {
            // Any open dialog is closed first. A status other than LOADING_START only clears it,
            // while LOADING_START opens a new one, with the tips as its message when isShowTips is
            // set.
            loadingDialog?.dismiss()
            loadingDialog = if (it.status != LoadingData.LOADING_START) null else
                AlertDialog.Builder(requireContext()).setView(ProgressBar(requireContext())).setCancelable(false)
                    .setMessage(if (it.isShowTips) it.loadingTips else null).show()
        }
        // The observers are set up before the subclass starts loading data.
        initView(view)
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a dialog still open when the view goes away.
        loadingDialog?.dismiss()
    }
}
