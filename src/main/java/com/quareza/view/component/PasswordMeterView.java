/*
 * Shows password strength as three equal coloured bands, red, yellow and green. Each band is
 * always drawn dim and painted solid when the strength reaches 1, 2 or 3. The view listens to an
 * EditText through setLinkedEditText: each text change stores the text and invalidates, and onDraw
 * asks PasswordValidator for the strength.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.quareza.util.PasswordValidator;

public class PasswordMeterView extends View implements TextWatcher {
    private Paint redPaint;
    private Paint redDimPaint;
    private Paint yellowPaint;
    private Paint yellowDimPaint;
    private Paint greenPaint;
    private Paint greenDimPaint;
    /**
     * Null until the first text change; null or empty text leaves all bands dim.
     */
    private String text = null;
    /**
     * Updated in onDraw, so it reflects the text at the last draw rather than the latest
     * keystroke.
     */
    public int strength;

    public PasswordMeterView(Context context) {
        super(context);
        initPaints();
    }

    public PasswordMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PasswordMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(Color.parseColor("#FE4E4D"));

        redDimPaint = new Paint();
        redDimPaint.setStyle(Paint.Style.FILL);
        // Eight-digit colours put an alpha byte in front, so the dim paints are translucent
        // versions of the solid ones.
        redDimPaint.setColor(Color.parseColor("#50FE4E4D"));

        yellowPaint = new Paint();
        yellowPaint.setStyle(Paint.Style.FILL);
        yellowPaint.setColor(Color.parseColor("#F4CE2F"));

        yellowDimPaint = new Paint();
        yellowDimPaint.setStyle(Paint.Style.FILL);
        yellowDimPaint.setColor(Color.parseColor("#50F4CE2F"));

        greenPaint = new Paint();
        greenPaint.setStyle(Paint.Style.FILL);
        greenPaint.setColor(Color.parseColor("#00CD7A"));

        greenDimPaint = new Paint();
        greenDimPaint.setStyle(Paint.Style.FILL);
        greenDimPaint.setColor(Color.parseColor("#5500CD7A"));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        text = s.toString();
        invalidate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        strength = PasswordValidator.getStrength(text);

        // Integer division sets the band edges: width 301 gives edges at 100 and 200, so the green
        // band takes the extra pixel.
        canvas.drawRect(0, 0, getWidth() / 3, getHeight(), redDimPaint);
        canvas.drawRect(getWidth() / 3, 0, getWidth() * 2 / 3, getHeight(), yellowDimPaint);
        canvas.drawRect(getWidth() * 2 / 3, 0, getWidth(), getHeight(), greenDimPaint);

        if (text != null && !text.isEmpty()) {

            // The thresholds stack, so strength 2 lights red and yellow, and strength 3 lights all
            // three.
            if (strength >= 1)
                canvas.drawRect(0, 0, getWidth() / 3, getHeight(), redPaint);
            if (strength >= 2)
                canvas.drawRect(getWidth() / 3, 0, getWidth() * 2 / 3, getHeight(), yellowPaint);
            if (strength >= 3)
                canvas.drawRect(getWidth() * 2 / 3, 0, getWidth(), getHeight(), greenPaint);
        }


        super.onDraw(canvas);
    }

    /**
     * This only adds the view as a watcher; if it is called for several fields, the meter follows
     * whichever changed last.
     */
    public void setLinkedEditText(EditText editText) {
        editText.addTextChangedListener(this);
    }
}
