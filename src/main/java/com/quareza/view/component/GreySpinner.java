/*
 * Paints a custom look for a Spinner on each draw: a rounded rectangle filled with a light grey
 * gradient from top to bottom, a grey border, a vertical divider near the right edge, and two
 * filled black triangles centred in the strip right of that divider, one pointing up and one
 * pointing down. The Spinner's own onDraw runs after these shapes, so whatever it draws there
 * lands on top of them.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.Spinner;

public class GreySpinner extends Spinner {

    /**
     * Pixel sizes shared by every instance and read on each draw; arrowOffset is the width of the
     * right-hand strip that holds the arrows.
     */
    private static int cornerRadius = 10;
    private static int arrowOffset = 80;
    private static int arrowHeight = 20;
    private static int arrowWidth = 25;
    private static int arrowSpacing = 8;


    public GreySpinner(Context context) {
        super(context);
    }

    public GreySpinner(Context context, int mode) {
        super(context, mode);
    }

    public GreySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GreySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GreySpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        int gradientStart = Color.rgb(254, 254, 254);
        int gradientEnd = Color.rgb(224, 224, 224);
        int[] colors = new int[]{gradientStart, gradientEnd};
        // The gradient runs along y only, from 0 to the view height, so every column gets the same
        // near-white-to-grey fade.
        Shader shader = new LinearGradient(0, 0, 0, getHeight(), colors, null, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(shader);
        Rect boundary = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(new RectF(boundary), cornerRadius, cornerRadius, backgroundPaint);

        int borderColor = Color.rgb(212, 212, 212);
        Paint borderLine = new Paint();
        borderLine.setStyle(Paint.Style.STROKE);
        borderLine.setColor(borderColor);
        canvas.drawRoundRect(new RectF(boundary), cornerRadius, cornerRadius, borderLine);
        // The divider sits at width minus arrowOffset; with width 300 it lands at x = 220.
        canvas.drawLine(getWidth() - arrowOffset, 0, getWidth() - arrowOffset, getHeight(), borderLine);

        Paint arrowPaint = new Paint();
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setColor(Color.BLACK);
        Path upArrow = new Path();
        // The up arrow's base sits arrowSpacing/2 above the centre line, and its apex is
        // arrowHeight higher. With integer math and width 300, the base runs from 300 - 105/2 =
        // 248 to 300 - 40 + 12 = 272, and the apex is at x 260, the middle of the 80-px strip.
        upArrow.moveTo(getWidth() - ((arrowOffset + arrowWidth) / 2), getHeight() / 2 - arrowSpacing / 2);
        upArrow.lineTo(getWidth() - (arrowOffset / 2), getHeight() / 2 - arrowSpacing / 2 - arrowHeight);
        upArrow.lineTo(getWidth() - (arrowOffset / 2) + arrowWidth / 2, getHeight() / 2 - arrowSpacing / 2);
        upArrow.lineTo(getWidth() - ((arrowOffset + arrowWidth) / 2), getHeight() / 2 - arrowSpacing / 2);
        upArrow.close();
        canvas.drawPath(upArrow, arrowPaint);

        Path downArrow = new Path();
        // This mirrors the up arrow below the centre line, leaving an 8-px gap of arrowSpacing
        // between the two bases.
        downArrow.moveTo(getWidth() - ((arrowOffset + arrowWidth) / 2), getHeight() / 2 + arrowSpacing / 2);
        downArrow.lineTo(getWidth() - (arrowOffset / 2), getHeight() / 2 + arrowSpacing / 2 + arrowHeight);
        downArrow.lineTo(getWidth() - (arrowOffset / 2) + arrowWidth / 2, getHeight() / 2 + arrowSpacing / 2);
        downArrow.lineTo(getWidth() - ((arrowOffset + arrowWidth) / 2), getHeight() / 2 + arrowSpacing / 2);
        downArrow.close();
        canvas.drawPath(downArrow, arrowPaint);
        super.onDraw(canvas);
    }
}
