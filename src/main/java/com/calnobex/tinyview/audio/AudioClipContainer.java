/*
 * Draws a clip selection over a bar of duration time units and lets a touch drag either bound.
 * startPosition and endPosition bound the selection and position marks playback, and xOf maps each
 * of them to pixels in onDraw. A touch turns x into a clamped time and moves the bound nearer to
 * the press. Each change, whether from a drag or a setter, goes to the one listener through
 * notifyRange, with dragging true only for touch presses and moves.
 */
package com.calnobex.tinyview.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Pair;

/**
 * 音频裁剪条: a bar over the whole duration (ms) with a selected range [start, end] and the play
 * position. Dragging moves the nearer bound; the listener hears each move and the release, and a
 * bound set by its setter, which moves the position to it, as a release.
 */
public class AudioClipContainer extends View {

    public interface OnRangeChangeListener {
        void onRangeChange(int start, int end, int position, boolean dragging);
    }

    /**
     * One paint is recoloured before each of the three rectangles.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long position;
    private int duration;
    private long startPosition;
    private long endPosition;
    /**
     * Chosen on ACTION_DOWN and kept for the whole gesture, so a drag never swaps which bound it
     * moves.
     */
    private boolean draggingStart;
    private OnRangeChangeListener rangeChange;

    public AudioClipContainer(Context context) {
        super(context);
    }

    public AudioClipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public int getDuration() {
        return duration;
    }

    // The selection starts as the whole file.
    public void setDuration(int duration) {
        this.duration = duration;
        startPosition = 0;
        endPosition = duration;
        invalidate();
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        // The setter takes the value as given, without the clamping that keeps start at most end
        // during a drag.
        this.startPosition = startPosition;
        position = startPosition;
        invalidate();
        notifyRange(false);
    }

    public void setStartPosition(int startPosition) {
        setStartPosition((long) startPosition);
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
        position = endPosition;
        invalidate();
        notifyRange(false);
    }

    public void setEndPosition(int endPosition) {
        setEndPosition((long) endPosition);
    }

    public Pair<Long, Long> getRange() {
        return new Pair<>(startPosition, endPosition);
    }

    public void setRangeChange(OnRangeChangeListener listener) {
        rangeChange = listener;
    }

    private float xOf(long time) {
        // Computes width times time over duration: with width 1000 and duration 60000, time 15000
        // gives x 250. A zero duration puts everything at 0.
        return duration == 0 ? 0 : getWidth() * time / (float) duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF4CAF50);
        canvas.drawRect(xOf(startPosition), 0, xOf(endPosition), getHeight(), paint);
        paint.setColor(Color.RED);
        // The play mark is 4 pixels wide, centred on position.
        canvas.drawRect(xOf(position) - 2, 0, xOf(position) + 2, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no duration or width there is no time to map to, so the press is not consumed and
        // the rest of that gesture does not come here.
        if (duration == 0 || getWidth() == 0) {
            return false;
        }
        // Converts x to a time and clamps it to [0, duration], so a finger past either edge gives
        // 0 or duration. For example, x 300 on width 1000 with duration 60000 gives 18000.
        long time = Math.max(0, Math.min(duration, (long) (event.getX() / getWidth() * duration)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the start bound, so when start equals end a press moves start.
                draggingStart = Math.abs(time - startPosition) <= Math.abs(time - endPosition);
                // fall through: the press already moves the bound
            case MotionEvent.ACTION_MOVE:
                if (draggingStart) {
                    // Each bound stops at the other, so start never passes end and the range never
                    // inverts.
                    startPosition = Math.min(time, endPosition);
                } else {
                    endPosition = Math.max(time, startPosition);
                }
                position = draggingStart ? startPosition : endPosition;
                invalidate();
                // Presses and moves report dragging true; release or cancel reports false with the
                // final values.
                notifyRange(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyRange(false);
                return true;
            default:
                return false;
        }
    }

    private void notifyRange(boolean dragging) {
        if (rangeChange != null) {
            // The fields are long, but the listener gets int values.
            rangeChange.onRangeChange((int) startPosition, (int) endPosition, (int) position, dragging);
        }
    }
}
