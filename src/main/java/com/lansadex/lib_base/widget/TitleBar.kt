/*
 * A white bar at least 48dp high, with a back label on the start edge that fills the height and a
 * title centered in the bar. Clicking back finishes the hosting activity, and setTitle changes
 * only the centered text.
 */
package com.lansadex.lib_base.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 标题栏: a back button that closes the screen, and the title in the middle.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val titleView = TextView(context).apply {
        textSize = 18f
        setTextColor(Color.BLACK)
    }

    init {
        setBackgroundColor(Color.WHITE)
        minimumHeight = (48 * resources.displayMetrics.density).toInt()
        val back = TextView(context).apply {
            text = "〈 返回"
            textSize = 16f
            setTextColor(Color.BLACK)
            // The side padding is a quarter of the minimum height: at density 2 that is 96px / 4 =
            // 24px on each side.
            setPadding(minimumHeight / 4, 0, minimumHeight / 4, 0)
            // The click finishes only when the view's context is itself an Activity; with a
            // wrapped context it does nothing.
            setOnClickListener { (context as? Activity)?.finish() }
        }
        addView(back, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        back.gravity = Gravity.CENTER_VERTICAL
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
