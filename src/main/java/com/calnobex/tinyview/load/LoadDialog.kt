package com.calnobex.tinyview.load

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calnobex.tinyview.R
import com.calnobex.tinyview.databinding.DialogLoadFragmentBinding

// 加载提示对话框
class LoadDialog(
    private val fManager: FragmentManager,
    private val name: String
) : DialogFragment() {
    private lateinit var binding: DialogLoadFragmentBinding
    private var state: LoadState = LoadState.Complete()
    private var onDialogShow: (() -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background leaves only the layout itself visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_load_fragment, container, false)
        binding = DialogLoadFragmentBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setOnShowListener {
            this.onDialogShow?.invoke()
        }
        dialog?.setOnDismissListener {
            this.onDialogDismiss?.invoke()
        }
    }

    // 设置加载状态
    fun updateState(state: LoadState) {
        this@LoadDialog.state = state
        // dialog is null before the first show, which counts as not showing.
        val showing = dialog?.isShowing ?: false
        when (state) {
            is LoadState.Start -> {
                if (showing.not()) {
                    // show commits asynchronously and binding does not exist yet, so the Start
                    // view setup is deferred to the show callback, which then applies any state
                    // that came in the meantime. A Start while already showing changes nothing.
                    show(fManager, name)
                    onDialogShow = {
                        isCancelable = false
                        binding.messageText.text = state.message
                        binding.loadingBar.visibility = View.VISIBLE
                        binding.completeImage.visibility = View.INVISIBLE
                        if (this@LoadDialog.state !== state) updateState(this@LoadDialog.state)
                    }
                }
            }
            is LoadState.Complete -> {
                // Updates that arrive while the dialog is not showing are not shown now; the last
                // one after a Start is shown once the dialog is.
                if (showing) {
                    // The dialog can be dismissed only after a final state, never mid-load.
                    isCancelable = true
                    binding.loadingBar.visibility = View.INVISIBLE
                    binding.messageText.text = state.message
                    binding.completeImage.visibility = View.VISIBLE
                    binding.completeImage.setImageResource(R.drawable.ic_baseline_check_right)
                }
            }
            is LoadState.Fail -> {
                if (showing) {
                    isCancelable = true
                    binding.messageText.text = state.message
                    binding.loadingBar.visibility = View.INVISIBLE
                    binding.completeImage.visibility = View.VISIBLE
                    binding.completeImage.setImageResource(R.drawable.ic_baseline_priority_fail)
                }
            }
            is LoadState.Loading -> {
                if (showing) {
                    binding.messageText.text = state.message
                    binding.loadingBar.progress = state.progress
                    binding.loadingBar.visibility = View.VISIBLE
                    binding.completeImage.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // 移除已有的实例
            // The same instance is removed first, because adding an already-added fragment throws.
            // Any failure, such as showing after state is saved, is only printed, and the dialog
            // stays hidden.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
