/*
 * Draws a full-screen onboarding overlay: a dark tint, a radial spotlight whose centre moves for
 * each of five steps, and a row of five progress dots with the current one bright. Swipes and taps
 * change the step through nextStep and previousStep. Each of those reruns updateHighlight, which
 * sets the spotlight centre, the step texts and the bright dot and then invalidates. Finishing the
 * last step wraps the counter and calls the listener's onDone.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quareza.R;

public class HelperView extends RelativeLayout {
    /**
     * The spotlight is translucent white inside 0.25 of the radius and fades to translucent black
     * by 0.9; clamping spreads that black over the rest of the screen.
     */
    private static int[] colors = {Color.argb(120, 255, 255, 255), Color.argb(120, 0, 0, 0)};
    private static float[] gradientStops = {0.25f, .9f};
    private float radius = 110.0F;
    private float centerX, centerY;

    private int dotSpacing = 40;
    private int dotRadius = 10;
    private int startY;
    private int startX;
    private int dotX;
    private int step = 0;
    private float touchStartX;
    private SimpleCallback listener;

    public HelperView(Context context) {
        super(context);
        setup();
    }

    public HelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public HelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void updateHighlight() {
        int bodyRes = R.string.onboarding_msg1a;

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Spotlight rows in pixels: with radius 110, the first row sits 88 px above the screen
        // bottom and the second 105 px from the top.
        float firstRow = (float) (screenHeight - radius * 0.8);
        float secondRow = radius / 2.0F + 50.0F;

        // setup() runs this from the constructors, before any child is added, so these lookups can
        // return null there; every use is guarded.
        TextView clickToDissmiss = (TextView) findViewById(R.id.click_to_dismiss);
        TextView stepTitle = (TextView) findViewById(R.id.step_title);
        TextView stepBody = (TextView) findViewById(R.id.step_body);

        if (clickToDissmiss != null)
            clickToDissmiss.setVisibility(View.INVISIBLE);

        // The x values are the centres of four equal screen columns; on a 1080-px screen step 0
        // lands at 675, and steps 1 and 4 at 135.
        switch (step) {
            case 0:
                centerX = (float) screenWidth * 5 / 8;
                centerY = firstRow;
                bodyRes = R.string.onboarding_msg1a;
                break;
            case 1:
                centerX = (float) screenWidth / 8;
                centerY = firstRow;
                bodyRes = R.string.onboarding_msg1b;
                break;
            case 2:
                centerX = (float) screenWidth * 3 / 8;
                centerY = firstRow;
                bodyRes = R.string.onboarding_msg2;
                break;
            case 3:
                centerX = (float) screenWidth * 7 / 8;
                centerY = firstRow;
                bodyRes = R.string.onboarding_msg3;
                break;
            case 4:
                centerX = (float) screenWidth / 8;
                centerY = secondRow;
                bodyRes = R.string.onboarding_msg4;
                if (clickToDissmiss != null)
                    clickToDissmiss.setVisibility(View.VISIBLE);
                break;
        }

        if (stepTitle != null)
            stepTitle.setText("Step " + (step + 1));

        if (stepBody != null)
            stepBody.setText(getResources().getString(bodyRes));

        // Computed only on the first call, then reused. Five dots 40 px apart span 160 px, so on a
        // 1080-px screen they start at 460 and the row centres on 540.
        if (startX <= 0) {
            startX = (screenWidth - dotSpacing * 4) / 2;
        }

        // The dot row sits 275 px above the screen bottom: twice the radius, plus 50 px, plus half
        // a dot radius.
        if (startY <= 0) {
            startY = (int) (screenHeight - radius * 2 - 50.0F - dotRadius / 2);
        }

        dotX = startX + step * dotSpacing;

        invalidate();
    }

    public int nextStep() {
        step ++;
        // Past the fifth step the counter wraps to 0 and onDone fires without recomputing the
        // highlight; the returned 0 tells the caller the walk-through ended.
        if (step > 4) {
            step = 0;
            if (listener != null)
                listener.onDone();
        } else {
            updateHighlight();
        }
        return step;
    }

    public int previousStep() {

        step --;
        if (step < 0) {
            step = 0;
        } else {
            updateHighlight();
        }
        return step; }

    public void setup() {
        // Being long-clickable makes View.onTouchEvent claim ACTION_DOWN, so the ACTION_UP that
        // swipe detection needs reaches this view.
        setLongClickable(true);
        updateHighlight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.argb(100, 0, 0, 0));
        canvas.drawPaint(p);

        p = new Paint();
        p.setStyle(Paint.Style.FILL);

        // drawPaint fills the whole canvas through the shader, layering the spotlight over the
        // tint drawn above it.
        Shader shader = new RadialGradient(centerX, centerY, radius, colors, gradientStops, Shader.TileMode.CLAMP);
        p.setShader(shader);

        canvas.drawPaint(p);

        p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.argb(70, 255, 255, 255));

        for (int i = 0; i < 5; i ++)
            canvas.drawCircle(startX + i * dotSpacing, startY, dotRadius, p);

        p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.argb(255, 255, 255, 255));
        canvas.drawCircle(dotX, startY, dotRadius, p);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchStartX = event.getX();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float change = event.getX() - touchStartX;

            // A leftward move, or a tap with no movement, advances; a rightward move of more than
            // 10 px goes back. A 5-px rightward drift, from 300 to 305, does nothing.
            if (change <= 0)
                nextStep();
            else if (change > 10)
                previousStep();
        }

        return super.onTouchEvent(event);
    }

    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }
}
