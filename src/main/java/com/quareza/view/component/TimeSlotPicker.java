/*
 * Horizontal row of twelve hour slots, labelled 12:00 through 11:00, that the user selects by
 * touching or sliding a finger across them. buildSlots adds one equally weighted TimeSlotView per
 * label. onTouch toggles every slot whose horizontal span contains the touch x and notifies the
 * listener. getTimes and setTimes read and write the selection as label strings, and setEnable
 * blocks touch input and setAllSelected.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quareza.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeSlotPicker extends LinearLayout implements View.OnTouchListener {

    /**
     * The labels are also the values getTimes returns and setTimes matches against.
     */
    static String[] TIME_LABELS = {"12:00","1:00","2:00","3:00","4:00","5:00",
            "6:00","7:00","8:00","9:00","10:00","11:00"};
    private List<TimeSlotView> slots;
    TimeSlotPickerListener listener;
    private boolean enabled = true;
    
    public TimeSlotPicker(Context context, TimeSlotPickerListener listener) {
        super( context );
        this.listener = listener;
        buildSlots();
    }

  public void buildSlots(){
      slots = new ArrayList<TimeSlotView>(); 
        // Each slot gets weight 1 and a height from timePickerRowHeight, so the row's width is
        // shared equally; the 1-pixel side margins leave gaps between slots.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
          LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.timePickerRowHeight), (float) 1.0);
        p.setMargins(1, 0, 1, 0);
        for (int i = 0; i < TIME_LABELS.length; i++) {
          TimeSlotView slot = new TimeSlotView(this, this.getContext(), TIME_LABELS[i]);
          addView(slot, i, p);
            slots.add(slot);
        }
        setOnTouchListener(this);
   }
  
  
  /**
   * Does nothing while disabled.
   */
  public void setAllSelected(boolean value) {
      if (enabled){
            for (TimeSlotView slot : slots) {
              slot.setSelected(value);
          }
      }
  }
  
  /**
   * Returns true on the first unselected slot found being false; with no slots it would return
   * true.
   */
  public boolean isAllSelected(){
      boolean value = true;
      for (TimeSlotView slot : slots) {
          if (!slot.isSelected()){
              value = false;
              break;
          }
      }
      return value;
  }
  
  /**
   * Times come back in slot order, for example selecting 11:00 and then 1:00 yields 1:00, 11:00.
   */
  public List<String> getTimes(){
      List<String> times = new ArrayList<String>();
      for (int i = 0; i < slots.size(); i++) {
          if (slots.get( i).isSelected()){
              times.add( slots.get( i ).getTime());
          }
      }
      return times;
  }

  @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw( canvas );
    }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
      // While disabled the touch is still consumed, so nothing below the picker receives it.
      if (!enabled) return true;
      int action = event.getAction();
      switch (action) {
      case MotionEvent.ACTION_DOWN:
      // DOWN, CANCEL and MOVE all toggle, so dragging across flips each slot passed over. Repeated
      // MOVE events on the same slot are held back by the slot's 300 ms toggle limit.
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_MOVE:
          for (TimeSlotView slot : slots) {
              float x = event.getX();
              // The slot's x is relative to this picker, matching the event x because the listener
              // is set on the picker itself. The listener is told even when the slot ignores the
              // toggle.
              if (x >= slot.getX() && x <= slot.getX()+slot.getWidth()){
                  slot.toggle();
                  listener.onTimeSlotTouched( this );
              }
              
          }
          break;

      default:
      }

      // Returning true keeps the move events of this gesture coming to the picker.
      return true;
  }

  public void setEnable( boolean enabled ) {
      this.enabled = enabled;
      
  }

  /**
   * Selects exactly the slots whose label appears in the array and clears the rest. Unknown
   * strings are ignored, and this works even while disabled.
   */
  public void setTimes( String[] times ) {
      List<String> selected = Arrays.asList(times);
      for (TimeSlotView slot : slots) {
          if (selected.contains( slot.getTime())) slot.setSelected( true ); else slot.setSelected( false );
      }
  }

  
  
}
