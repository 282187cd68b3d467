// Stand-in for SuperTextView's ShapeTextView (JitPack only, not served): a plain TextView, which is
// all that the activity_converter layout needs of it.
package com.allen.library.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShapeTextView extends AppCompatTextView {
    public ShapeTextView(Context context) {
        super(context);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
