package com.ijianji.lib_audio_track.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ijianji.lib_audio_track.entity.AJAudioEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One audio track: each clip is a block from its in point to its out point, with its name. The
 * view's width spans the track up to the last out point.
 */
public class AudioTrackView extends View {
    private final List<AJAudioEntity> audios = new ArrayList<>();
    private final Paint blockPaint = new Paint();
    private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioTrackView(Context context) {
        this(context, null);
    }

    public AudioTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blockPaint.setColor(0xFF3F7FD9);
        namePaint.setColor(Color.WHITE);
        namePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void addAudio(AJAudioEntity audio) {
        audios.add(audio);
        invalidate();
    }

    List<AJAudioEntity> getAudios() {
        return audios;
    }

    /** The last out point on this track, in milliseconds. */
    long getDuration() {
        long duration = 0;
        for (AJAudioEntity audio : audios) {
            duration = Math.max(duration, audio.getOutPoint());
        }
        return duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = getWidth() / (float) Math.max(1, getDuration());
        float gap = getHeight() / 8f;
        for (AJAudioEntity audio : audios) {
            float left = audio.getInPoint() * scale;
            canvas.drawRect(left, gap, audio.getOutPoint() * scale, getHeight() - gap, blockPaint);
            canvas.drawText(audio.getName(), left + gap, getHeight() / 2f + namePaint.getTextSize() / 3, namePaint);
        }
    }
}
