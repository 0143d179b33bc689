/*
 * Selectable hour cell drawn by hand: a green or white box below its label, with the label text in
 * white. TimeSlotPicker creates it, calls toggle from touch events and setSelected from its bulk
 * setters. toggle is rate-limited, so a cell flips at most once per 300 ms.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.quareza.R;

class TimeSlotView extends View {
    private String time;
    private boolean selected;
    final TimeSlotPicker parent;
    /**
     * Time of the last accepted toggle. It starts at construction, so toggles in the first 300 ms
     * after creation are ignored.
     */
    private long lastToggleTime;
    
    public TimeSlotView(TimeSlotPicker parent, Context context, String time){
        super(context);
        this.parent = parent;
        this.time = time;
        resetToggleTime();
    }
    
    public void resetToggleTime(){
        lastToggleTime = System.currentTimeMillis();
    }
    
    public void toggle(){
        long currentTime = System.currentTimeMillis();
        // Needs strictly more than 300 ms: a toggle at 1000 is accepted, one at 1200 is ignored,
        // one at 1301 is accepted.
        if (currentTime-lastToggleTime>300){
            selected = !selected;
            this.requestLayout();
            this.invalidate();
            lastToggleTime = currentTime;
        }
        
    }
    
    public String getTime() {
        return time;
    }

    /**
     * Reports this class's own flag, which setSelected below also writes, instead of View's
     * built-in selected state.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }
    

    @Override
    protected void onDraw( Canvas canvas ) {

        Paint background = new Paint();
        background.setStyle( Paint.Style.FILL );
        int color =this.isSelected() ? getResources().getColor( R.color.green ) : getResources().getColor( R.color.white );
        background.setColor(color );
        // The box starts 10 pixels below the text height, leaving the top strip for the label.
        canvas.drawRect( 0, 10+getResources().getDimension( R.dimen.timePickerTextHeight), this.getWidth(), this.getHeight(), background );
        super.onDraw( canvas );
        
        Paint paint = new Paint();
        paint.setStyle( Paint.Style.FILL );
        paint.setColor(getResources().getColor( R.color.white ) );
        paint.setTextSize( getResources().getDimension( R.dimen.timePickerTextHeight) );
        // The label's baseline sits at one text height from the top, inside the strip above the
        // box.
        canvas.drawText( time, 0, getResources().getDimension( R.dimen.timePickerTextHeight), paint );
    }


    /**
     * Skips the toggle rate limit and leaves lastToggleTime alone, so programmatic changes never
     * block the next touch.
     */
    @Override
    public void setSelected( boolean selectedState ) {
        this.selected = selectedState;
        this.requestLayout();
        this.invalidate();
    }
}
