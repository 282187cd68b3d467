/*
 * Forwards each scroll of this HorizontalScrollView to one listener, if set, after the base class
 * has handled it.
 */
package com.ijianji.lib_audio_track.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports each scroll to its listener. */
public class CustomHorizontalView extends HorizontalScrollView {
    private OnScrollChangedListener onScrollChangedListener;

    public CustomHorizontalView(Context context) {
        super(context);
    }

    public CustomHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, then the listener gets the new and old offsets unchanged.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onCustomScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onCustomScrollChanged(int l, int t, int oldl, int oldt);
    }
}
