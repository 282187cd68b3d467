package com.ll.hwaudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 均衡器频段: a slider over one band's gain, -10 to 10 (0 leaves the band as it is). The block of
 * setOnProgressChanged hears every change, the ones that setProgress makes included.
 */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMin(-10);
        setMax(10);
    }

    public void setOnProgressChanged(Function1<Integer, Unit> block) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                block.invoke(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
