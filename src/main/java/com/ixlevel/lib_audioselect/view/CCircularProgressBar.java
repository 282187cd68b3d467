/*
 * Draws a circular progress ring: a full background circle, then an arc over it that starts at the
 * top and sweeps clockwise in proportion to progress divided by max. XML attributes supply the
 * initial max, progress, colors and stroke widths. setProgress clamps the value, reports it with
 * its ratio to the listener, then asks for a redraw. One shared Paint draws both shapes, and its
 * color is switched between the two draws.
 */
package com.ixlevel.lib_audioselect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixlevel.lib_audioselect.R;

/**
 * 圆形进度条
 */

public class CCircularProgressBar extends View {
    private int mMax = 100;                   //最大值
    private int mProgress = 30;               //当前进度
    private int rangeBgColor = Color.LTGRAY;  //默认的Bg背景颜色
    private int mPrimaryColor = Color.parseColor("#FF2641");   //进度完成的颜色

    /**
     * Shared by the background circle and the progress arc, so onDraw sets the color before each
     * draw call.
     */
    private Paint mPaint = new Paint();
    /**
     * Applied to the paint only once, in the constructor; onDraw insets both shapes by
     * mStrokeWidth.
     */
    private float mStrokeBgWidth;             //背景画笔的宽度
    private float mStrokeWidth;               //画笔的宽度
    private OnProgressChangeListener mOnChangeListener;
    private RectF mRectF = new RectF();

    public void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        mOnChangeListener = onProgressChangeListener;
    }

    public CCircularProgressBar(Context context) {
        this(context, null);
    }

    public CCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the paint setup below, because that setup reads mStrokeBgWidth from the
        // attributes.
        initAttrs(context, attrs);

        mPaint.setDither(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeBgWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CCircularProgressBar);
        mMax = ta.getInt(R.styleable.CCircularProgressBar_cpb_max_value, 100);
        mProgress = ta.getInt(R.styleable.CCircularProgressBar_cpb_current_value, 0);
        rangeBgColor = ta.getColor(R.styleable.CCircularProgressBar_cpb_color_circle_bg, Color.LTGRAY);
        mPrimaryColor = ta.getColor(R.styleable.CCircularProgressBar_cpb_color_primary, Color.parseColor("#FF2641"));
        // Defaults to 8dp, converted to whole pixels by dp2px.
        mStrokeWidth = ta.getDimension(R.styleable.CCircularProgressBar_cpb_stroke_width, dp2px(8f));
        // Falls back to the primary stroke width, so it has to be read after the line above.
        mStrokeBgWidth = ta.getDimension(R.styleable.CCircularProgressBar_cpb_stroke_bg_width, mStrokeWidth);
        ta.recycle();
    }

    public void setMax(int max) {
        // Negative values become 0; no redraw is requested here.
        mMax = max < 0 ? 0 : max;
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        // Clamps to the range 0 to mMax: with max 100, an input of 130 becomes 100 and an input of
        // -5 becomes 0.
        progress = progress > mMax ? mMax : progress;
        progress = progress < 0 ? 0 : progress;
        mProgress = progress;
        if (mOnChangeListener != null) {
            // The listener gets the clamped value and its ratio before the redraw is scheduled.
            mOnChangeListener.onChange(mMax, progress, getRateOfProgress());
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }


    public void setRangeBgColor(int rangeBgColor) {
        this.rangeBgColor = rangeBgColor;
    }

    public void setPrimaryColor(int mPrimaryColor) {
        this.mPrimaryColor = mPrimaryColor;
    }

    public void setCircleWidth(float mCircleWidth) {
        // Changes both the inset used in onDraw and the paint width, then redraws.
        this.mStrokeWidth = mCircleWidth;
        mPaint.setStrokeWidth(mCircleWidth);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mX = getWidth() / 2;
        int mY = getHeight() / 2;
        // Half of the smaller side: a 200x120 view gives a center of (100,60) and a radius of 60.
        int radius = Math.min(mX, mY);
        float halfStrokeWidth = mStrokeWidth / 2;   //画笔的一半

        //绘制背景圆，真正的半径 = 正方形的内切圆半径 - 画笔的一半
        mPaint.setColor(rangeBgColor);
        // With stroke 16 and radius 60, the circle is drawn at radius 52, so the stroke's outer
        // edge touches the view bounds.
        canvas.drawCircle(mX, mY, radius - halfStrokeWidth, mPaint);

        // 以实际半径绘制进度扇形
        mPaint.setColor(mPrimaryColor);

        // top:上-内切圆半径+画笔的一半  bottom:下+内切圆半径-画笔的一半
        mRectF.top = mY - radius + halfStrokeWidth;
        mRectF.bottom = mY + radius - halfStrokeWidth;
        mRectF.left = mX - radius + halfStrokeWidth;
        mRectF.right = mX + radius - halfStrokeWidth;
        // -90 degrees is twelve o'clock, and the sweep is 360 times the rate, so 30 of 100 gives
        // 108 degrees. false draws an open arc, not a pie wedge.
        canvas.drawArc(mRectF, -90, 360 * getRateOfProgress(), false, mPaint);

        canvas.save();
    }

    /**
     * 获取进度百分比
     */
    private float getRateOfProgress() {
        // The cast comes before the division, so 30/100 yields 0.3 rather than integer 0.
        return (float) mProgress / mMax;
    }

    private int dp2px(float dpValue) {
        // Scales by the display density, and the result is truncated to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Called from setProgress with the clamped progress and its fraction of max.
     */
    public interface OnProgressChangeListener {
        /**
         * 进度改变
         */
        void onChange(int max, int progress, float rate);
    }
}
