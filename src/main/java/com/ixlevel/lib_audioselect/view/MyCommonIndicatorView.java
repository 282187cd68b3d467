/*
 * Draws a horizontal row of count rounded rectangles, each sized width by height and separated by
 * margin. The row is centered in the view both horizontally and vertically. The item at
 * selectedPosition uses selectPaint and the rest use defaultPaint. The count, sizes and margin
 * come from XML attributes. setCount and setCurrentPosition update that state and trigger a
 * redraw.
 */
package com.ixlevel.lib_audioselect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixlevel.lib_audioselect.R;
import com.blankj.utilcode.util.ConvertUtils;

public class MyCommonIndicatorView extends View {

    private Context mContext;
    private int count = 0;
    /**
     * Size of one indicator item, not of the view.
     */
    private float width;
    private float height;
    private float margin = 0;
    private int selectedPosition = 0;
    private float radius = 0;
    Paint defaultPaint;
    Paint selectPaint;

    public MyCommonIndicatorView(Context context) {
        this(context, null);
    }

    public MyCommonIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCommonIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Corner radius fixed at 3dp, converted to pixels.
        radius = ConvertUtils.dp2px(3);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCommonIndicatorView);
        count = typedArray.getInt(R.styleable.MyCommonIndicatorView_mi_indicatorCount, 0);
        width = typedArray.getDimension(R.styleable.MyCommonIndicatorView_mi_width, 0);
        height = typedArray.getDimension(R.styleable.MyCommonIndicatorView_mi_height, 0);
        margin = typedArray.getDimension(R.styleable.MyCommonIndicatorView_mi_margin, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        defaultPaint = new Paint();
        selectPaint = new Paint();
        defaultPaint.setColor(Color.parseColor("#494457"));
        selectPaint.setColor(Color.parseColor("#ffffff"));
        defaultPaint.setAntiAlias(true);
        selectPaint.setAntiAlias(true);
        selectPaint.setStrokeWidth(height);
        defaultPaint.setStrokeWidth(height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float w = getWidth();

        // Total row width: count 3, width 20 and margin 10 give 80, so in a 200px-wide view left
        // is 60 and the items start at 60, 90 and 120.
        float sum = width * count + (count - 1) * margin;
        float left = (w - sum) / 2f;
        // Centers the items vertically within the view's height.
        float top = (h - height) / 2f;

        // When count is 0, nothing is drawn.
        for (int i = 0; i < count; i++) {
            float offsetLeft = left + i * (width + margin);

            // A new rect is allocated for each item on every draw.
            RectF rectF = new RectF();
            rectF.top = top;
            rectF.bottom = top + height;
            rectF.left = offsetLeft;
            rectF.right = offsetLeft + width;

            // If selectedPosition falls outside 0 to count-1, every item uses the default paint.
            if (selectedPosition == i) {
                canvas.drawRoundRect(rectF, radius, radius, selectPaint);
            } else {
                canvas.drawRoundRect(rectF, radius, radius, defaultPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves measurement to View's default, so the view's size comes from its layout params,
        // not from the items.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //设置当前第几页
    public void setCurrentPosition(int selectedPosition) {
        // Stored without a range check; a redraw is always requested.
        this.selectedPosition = selectedPosition;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }
}
