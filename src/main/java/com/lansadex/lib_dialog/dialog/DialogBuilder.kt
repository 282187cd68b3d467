/*
 * DialogBuilder holds the side margin and the cancelable flag. createCustomDialogBuilder inflates
 * a binding of the requested type, and show wraps its root in a plain Dialog. The onBind2 block
 * runs before the dialog appears, so it can fill views, and it gets the dialog so it can dismiss
 * it.
 */
package com.lansadex.lib_dialog.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

// The settings of a dialog: its side margins (dp) and whether back or a tap outside closes it
class DialogBuilder(val context: Context) {
    var marginHorizontal = 0
        private set
    var isCancelable = true
        private set

    fun setMarginHorizontal(margin: Int) = apply { marginHorizontal = margin }

    fun setIsCancelable(cancelable: Boolean) = apply { isCancelable = cancelable }
}

// A dialog showing the binding's view; onBind2 fills it in when it is shown
class CustomDialogBuilder<VB : ViewBinding>(private val builder: DialogBuilder, private val binding: VB) {
    private var onBind: (VB, Dialog) -> Unit = { _, _ -> }

    fun onBind2(block: (binding: VB, dialog: Dialog) -> Unit) = apply { onBind = block }

    fun show(): Dialog {
        val dialog = Dialog(builder.context)
        dialog.setContentView(binding.root)
        dialog.setCancelable(builder.isCancelable)
        onBind(binding, dialog)
        dialog.show()
        // The margin is in dp: 16dp at density 3 is 48px, so on a 1080px-wide screen the window is
        // 1080 - 96 = 984px wide.
        val margin = (builder.marginHorizontal * builder.context.resources.displayMetrics.density).toInt()
        // A transparent window background means only the binding's root view is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            builder.context.resources.displayMetrics.widthPixels - 2 * margin, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return dialog
    }
}

inline fun <reified VB : ViewBinding> DialogBuilder.createCustomDialogBuilder(): CustomDialogBuilder<VB> {
    // The binding's static inflate(LayoutInflater) is found by reflection, which needs the reified
    // type; invoke gets null as its receiver because the method is static.
    val inflate = VB::class.java.getMethod("inflate", LayoutInflater::class.java)
    return CustomDialogBuilder(this, inflate.invoke(null, LayoutInflater.from(context)) as VB)
}
