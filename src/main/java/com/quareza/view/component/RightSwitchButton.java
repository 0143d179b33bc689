/*
 * Draws the normal button, then a grey chevron pointing right, inset by the right padding and
 * centred vertically.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class RightSwitchButton extends Button {
    /**
     * Pixel sizes of the chevron: its horizontal depth and its total height.
     */
    private static float arrowInset = 20.0F;
    private static float arrowHeight = 20.0F;

    public RightSwitchButton(Context context) {
        super(context);
    }

    public RightSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(189, 189, 189));
        mPaint.setStrokeWidth(3.0F);
        // Two 3-px strokes meet at the right-hand tip. With height 60, the upper leg runs from y
        // 20 to 30 and the lower from 30 to 40, both 20 px wide.
        canvas.drawLine(getWidth() - getPaddingRight() - arrowInset, (getHeight() - arrowHeight) / 2, getWidth() - getPaddingRight(), getHeight() / 2, mPaint);
        canvas.drawLine(getWidth() - getPaddingRight(), getHeight() / 2, getWidth() - getPaddingRight() - arrowInset, (getHeight() - arrowHeight) / 2 + arrowHeight, mPaint);

    }

}
