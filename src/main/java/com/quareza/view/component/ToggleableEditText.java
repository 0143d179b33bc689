package com.quareza.view.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quareza.R;

/**
 * EditText for passwords with a trailing eye icon. A tap on the icon's strip switches between
 * masked and plain text, starting masked.
 */
public class ToggleableEditText extends EditText {

    private Drawable endDrawable;
    private boolean passwordVisible = false;
    private int tapCount = 0;

    public ToggleableEditText(Context context) {
        super(context);
        init();
    }

    public ToggleableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        updateToggleState();
    }

    /**
     * setCompoundDrawablesWithIntrinsicBounds goes through the overridden setCompoundDrawables, so
     * this also records endDrawable for hit testing.
     */
    private void updateToggleState() {
        if (passwordVisible) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide_password, 0);
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_password, 0);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Is this a tap on the password toggle button?
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int tapX = (int) event.getX();
            int tapY = (int) event.getY();

            // Stays null until a non-null right drawable has been set, and until then taps only
            // reach the normal EditText handling.
            if (endDrawable != null) {
                // Include a modest bit of slop around the boundaries of the button image.
                Rect buttonBounds = new Rect(getWidth() - endDrawable.getIntrinsicWidth(), 0, getWidth(), getHeight());
                // A negative inset widens the target 80 px on each side, with the full height
                // kept. For example, width 500 and icon 48 gives x from 372 to 580.
                buttonBounds.inset(-80, 0);

                if (buttonBounds.contains(tapX, tapY)) {
                    // Invert the password visibility state
                    passwordVisible = !passwordVisible;

                    // Remember the original text selection
                    final int start = getSelectionStart();

                    // Now toggle the transform and compound drawable state
                    updateToggleState();

                    // Restore the original selection
                    setSelection(start);

                    // Hide the cursor briefly, then restore the selection and the cursor
                    setCursorVisible(false);
                    // The saved selection is applied again after 200 ms, when the cursor is shown
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setSelection(start);
                            setCursorVisible(true);
                        }
                    }, 200);

                    return super.onTouchEvent(event);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Remember the endDrawable (used to position the click target), then we let the superclass set it up.
        if (right != null) {
            // A null right drawable keeps the previous one, so the toggle target stays where it
            // was.
            endDrawable = right;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }
}
