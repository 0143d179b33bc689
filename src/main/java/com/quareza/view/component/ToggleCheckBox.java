/*
 * Any listener passed to setOnCheckedChangeListener is wrapped in a forwarder that checks the
 * enabled flag. Calling disable, then setChecked, then enable therefore changes the box without
 * notifying anyone.
 */
package com.quareza.view.component;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/** 
 * this small class allow us to selectively enable or disable selection change
 * so we can toggle state without triggering any listener
 */
class ToggleCheckBox extends CheckBox {
    
    /**
     * Separate from View's enabled state: it only gates listener forwarding and does not stop the
     * user from clicking.
     */
    boolean enabled = true;
    CompoundButton.OnCheckedChangeListener checkedListener;
    final DayAvailabilityRow owner;
    
    public ToggleCheckBox(DayAvailabilityRow owner, Context context){
        super(context);
        this.owner = owner;
    }
    
    public void enable(){
        enabled = true;
    }
    
    public void disable(){
        enabled = false;
    }
    
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
        super.setOnCheckedChangeListener( new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While disabled the change still happens and only the forwarding is skipped; the
                // wrapped listener is read when the change fires, so the latest one set is used.
                if (enabled){
                    checkedListener.onCheckedChanged( buttonView,isChecked );
                } 
            };
        });
    }
};
