/*
 * Draws a horizontal scale of evenly spaced ticks with a text label under each, taken from a list
 * of strings. The two- and three-argument constructors preload five distance labels, while the
 * one-argument constructor leaves the list empty. setData replaces the list, and getData hands out
 * the same list for editing.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.quareza.R;

import java.util.ArrayList;
import java.util.List;

public class Ruler extends View {
    private static int tickLength = 20;
    /**
     * Raw list; every element must be a String, since onDraw casts each one.
     */
    private List data = new ArrayList();

    public Ruler(Context context) {
        super(context);
    }

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public Ruler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        data.add("5 miles");
        data.add("10 miles");
        data.add("15 miles");
        data.add("20 miles");
        data.add("Any");
    }

    public List getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A first label longer than five characters, such as 5 miles, widens the clip 50 px past
        // each side so centred text at the end ticks is not cut off.
        if (data.size() > 0 && data.get(0).toString().length() > 5) {
            Rect newClip = canvas.getClipBounds();
            newClip.inset(-50, 0);
            canvas.clipRect(newClip, Region.Op.REPLACE);
        }

        // Half the ruler_inset dimension is the margin before the first tick and after the last.
        int initOffset = (int) (0.5 * getResources().getDimension(R.dimen.ruler_inset));

        Paint linePaint = new Paint();
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setTextSize(getResources().getDimension(R.dimen.text_field_label_text_size));

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.DKGRAY);

        // Width 500 with offset 20 gives 460 / 4 = 115, so ticks fall at 20, 135, 250, 365 and
        // 480. A single label sits at the first tick.
        int innerSpacing = (int) ((getWidth() - 2 * initOffset) / Math.max(data.size() - 1, 1));

        // drawLines reads four floats per segment. Each tick runs from y 0 to tickLength, and its
        // label baseline sits 40 px lower.
        float[] points = new float[data.size() * 4];
        for (int i = 0; i < data.size(); i++) {
            points[i * 4] = i * innerSpacing + initOffset;
            points[i * 4 + 1] = 0;
            points[i * 4 + 2] = i * innerSpacing + initOffset;
            points[i * 4 + 3] = tickLength;

            canvas.drawText((String) data.get(i), i * innerSpacing + initOffset, tickLength + 40, linePaint);
        }

        // An empty list (the single-argument constructor's) draws no label.
        if (data.size() > 0)
            canvas.drawText((String) data.get(data.size() - 1), (data.size() - 1) * innerSpacing + initOffset, tickLength + 40, linePaint);

        canvas.drawLines(points, linePaint);
    }


    public void setData(List data) {
        // Stores the caller's list as given; it shows at the next draw.
        this.data = data;
    }
}
