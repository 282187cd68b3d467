// Stand-in for masoudss' WaveformSeekBar (JitPack only, not served): a plain View, which is all that
// the activity_converter layout needs of it.
package com.masoudss.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveformSeekBar extends View {
    public WaveformSeekBar(Context context) {
        super(context);
    }

    public WaveformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
