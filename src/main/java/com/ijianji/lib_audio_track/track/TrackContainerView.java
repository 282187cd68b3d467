/*
 * Holds a horizontal scroller of stacked audio tracks, one AudioTrackView per added clip. Times
 * map to scroll pixels at a fixed rate per millisecond. Padding of half the view's width on each
 * side puts time 0 under the centre line at scroll 0. Scrolls from scrollToTime and from touch
 * both reach onScroll, which chooses the time reported to the listener. dispatchTouchEvent reports
 * the start and end of each drag. Changing a clip's speed recomputes its out point and refits its
 * track's width.
 */
package com.ijianji.lib_audio_track.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ijianji.lib_audio_track.entity.AJAudioEntity;

/**
 * Audio tracks, one for each clip added, that scroll under a fixed centre line. The time under the
 * line goes to the listener as the tracks scroll; time 0 sits under the line when scrolled fully left.
 */
public class TrackContainerView extends FrameLayout {
    private final CustomHorizontalView scrollView;
    private final LinearLayout tracks;
    private final Paint centerLinePaint = new Paint();
    private final float pixelsPerMs;
    private final int trackHeight;
    private OnTrackActionListener onTrackActionListener;
    private long centerLineTime;
    private boolean dragging;

    public TrackContainerView(Context context) {
        this(context, null);
    }

    public TrackContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the rate is 0.1 pixels per millisecond, so one second spans 100 pixels.
        pixelsPerMs = 0.05f * density;
        trackHeight = (int) (48 * density);
        centerLinePaint.setStrokeWidth(2 * density);
        tracks = new LinearLayout(context);
        tracks.setOrientation(LinearLayout.VERTICAL);
        scrollView = new CustomHorizontalView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // The scroller draws its content into its padding, so tracks stay visible on both sides of
        // the centre line.
        scrollView.setClipToPadding(false);
        scrollView.addView(tracks);
        // Only the horizontal offset matters; the vertical one is ignored.
        scrollView.setOnScrollChangedListener((l, t, oldl, oldt) -> onScroll(l));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts the centre line in its idle colour.
        setPlaying(false);
    }

    public void addAudio(String id, long inPoint, long outPoint, long trimIn, long trimOut, String path,
                         String name, long duration, float speed) {
        AJAudioEntity audio = new AJAudioEntity(id, path, duration);
        audio.setName(name);
        audio.setSpeed(speed);
        audio.setInPoint(inPoint);
        audio.setOutPoint(outPoint);
        audio.setTrimIn(trimIn);
        audio.setTrimOut(trimOut);
        AudioTrackView track = new AudioTrackView(getContext());
        track.addAudio(audio);
        // Each track is as wide as its own last out point, so tracks can differ in width.
        fitWidth(track);
        tracks.addView(track);
    }

    /** The clip's length on the track becomes its trimmed length divided by the speed. */
    public void changeAudioSpeed(String id, float speed) {
        for (int i = 0; i < tracks.getChildCount(); i++) {
            AudioTrackView track = (AudioTrackView) tracks.getChildAt(i);
            for (AJAudioEntity audio : track.getAudios()) {
                if (audio.getId().equals(id)) {
                    audio.setSpeed(speed);
                    // The trimmed length is divided by the speed: trim 2000 to 8000 at speed 2
                    // lasts 3000, so an in point of 1000 gives out point 4000.
                    audio.setOutPoint(audio.getInPoint() + (long) ((audio.getTrimOut() - audio.getTrimIn()) / speed));
                    // The loop goes on through every track, so each clip with this id gets the new
                    // speed.
                    fitWidth(track);
                }
            }
        }
    }

    private void fitWidth(AudioTrackView track) {
        // Width in pixels is the track's last out point times the rate; height is the fixed track
        // height.
        track.setLayoutParams(new LinearLayout.LayoutParams((int) (track.getDuration() * pixelsPerMs), trackHeight));
    }

    /** The last out point over all tracks, in milliseconds. */
    public long getTrackDuration() {
        long duration = 0;
        for (int i = 0; i < tracks.getChildCount(); i++) {
            duration = Math.max(duration, ((AudioTrackView) tracks.getChildAt(i)).getDuration());
        }
        return duration;
    }

    public int getTrackCount() {
        return tracks.getChildCount();
    }

    /** The centre line shows whether the tracks are playing. */
    public void setPlaying(boolean playing) {
        centerLinePaint.setColor(playing ? 0xFFE53935 : 0xFF424242);
        invalidate();
    }

    public void scrollToTime(long time) {
        centerLineTime = time;
        // The time is stored before scrolling so onScroll can tell this scroll apart; both places
        // round the same way.
        scrollView.scrollTo(Math.round(time * pixelsPerMs), 0);
    }

    public void setOnTrackActionListener(OnTrackActionListener listener) {
        onTrackActionListener = listener;
    }

    // A scroll to a time reports that time; any other scroll the time under the line.
    private void onScroll(int scrollX) {
        // When the offset is the one the stored time maps to, the exact time is kept. At 0.1
        // px/ms, scrollToTime(1234) scrolls to 123 and reports 1234, while a drag to 123 reports
        // 1230.
        if (Math.round(centerLineTime * pixelsPerMs) != scrollX) {
            centerLineTime = Math.round(scrollX / pixelsPerMs);
        }
        if (onTrackActionListener != null) {
            onTrackActionListener.onCenterLineTime(centerLineTime);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half-width padding on each side lets scroll 0 put the tracks' start under the centre,
        // and the largest scroll put their end there.
        scrollView.setPadding(w / 2, 0, w / 2, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The first move of a gesture marks a drag, before the children see the event, so the
        // listener hears of it whatever they do with it.
        if (action == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = true;
            if (onTrackActionListener != null) onTrackActionListener.onDragTrack();
        }
        boolean handled = super.dispatchTouchEvent(event);
        // This runs after super so the scroller has taken the final event before the drag is
        // reported stopped.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (onTrackActionListener != null) onTrackActionListener.onStopTrack();
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the line stays on top of the tracks.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), centerLinePaint);
    }

    public interface OnTrackActionListener {
        void onCenterLineTime(long time);

        void onStopTrack();

        void onDragTrack();
    }
}
