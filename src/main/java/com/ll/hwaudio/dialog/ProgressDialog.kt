package com.ll.hwaudio.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ll.hwaudio.R

// 进度对话框: shows a LoadState; while it loads, a cancel button runs setOnClickCancel's block
class ProgressDialog(
    private val fManager: FragmentManager,
    private val name: String
) : DialogFragment() {
    private var state: LoadState = LoadState.Start("")
    private var onClickCancel: (() -> Unit)? = null

    fun setOnClickCancel(block: () -> Unit) {
        onClickCancel = block
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.progress_cancel).setOnClickListener { onClickCancel?.invoke() }
        // A dialog shown later (its host not yet started) appears with the latest state.
        dialog?.setOnShowListener { render() }
    }

    // 设置加载状态
    fun updateState(state: LoadState) {
        this@ProgressDialog.state = state
        // dialog is null before the first show, which counts as not showing. Any state opens it,
        // so a task that reports only its progress, or only its end, is seen.
        if (dialog?.isShowing != true) {
            show(fManager, name)
        }
        if (dialog?.isShowing == true) render()
    }

    private fun render() {
        val view = view ?: return
        val loading = state is LoadState.Start || state is LoadState.Loading
        val bar = view.findViewById<ProgressBar>(R.id.progress_bar)
        val image = view.findViewById<ImageView>(R.id.progress_image)
        view.findViewById<TextView>(R.id.progress_message).text = state.message
        // The dialog can be dismissed only after a final state, never mid-load.
        isCancelable = !loading
        bar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        image.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        view.findViewById<View>(R.id.progress_cancel).visibility =
            if (loading && onClickCancel != null) View.VISIBLE else View.GONE
        when (val s = state) {
            is LoadState.Start -> bar.progress = 0
            is LoadState.Loading -> bar.progress = s.progress
            is LoadState.Success -> image.setImageResource(R.drawable.ic_baseline_check_right)
            else -> image.setImageResource(R.drawable.ic_baseline_priority_fail)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // The same instance is removed first, because adding an already-added fragment throws.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
            // Added at once, so that the updates that follow find the dialog showing.
            manager.executePendingTransactions()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
