/*
 * The bar mirrors a MediaControllerManager: every command from it runs update, which refreshes the
 * title and the 播放/暂停 label and hides the bar while nothing is loaded. The listener is registered
 * while the view is attached to a window and removed on detach, so setController must also
 * register when it comes after attachment.
 */
package com.lansadex.module_host_qingyinyue.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.lansadex.module_media_controller.MediaControllerManager

/**
 * The bar under a music list: the title of the current track and a button that plays or pauses it.
 */
class MusicControllerPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var controller: MediaControllerManager? = null
    private val listener = MediaControllerManager.Listener { update() }

    private val titleView = TextView(context).apply {
        textSize = 16f
        setTextColor(Color.WHITE)
    }

    private val button = TextView(context).apply {
        textSize = 16f
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#FF8F00"))
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        // Reads isPlaying at click time; the label changes only when the manager reports the new
        // state.
        setOnClickListener { controller?.run { if (isPlaying) pause() else play() } }
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#37474F"))
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        // Weight 1 lets the title take the leftover width, which keeps the button at the end.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(button)
    }

    fun setController(controller: MediaControllerManager) {
        this.controller = controller
        // A fragment's view is already attached when its initView runs
        if (isAttachedToWindow) controller.addListener(listener)
        update()
    }

    /**
     * A Boolean overload, separate from View.setVisibility(int).
     */
    fun setVisibility(visible: Boolean) {
        isVisible = visible
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        controller?.addListener(listener)
        update()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        controller?.removeListener(listener)
    }

    private fun update() {
        val controller = controller ?: return
        titleView.text = controller.title
        button.text = if (controller.isPlaying) "暂停" else "播放"
        // mediaID is null before the first item and after a player error, so the bar disappears
        // then.
        isVisible = controller.mediaID != null
    }
}
