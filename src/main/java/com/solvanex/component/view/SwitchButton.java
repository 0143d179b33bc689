/*
 * A Button holding a checked flag; setChecked stores the flag, sets the matching on or off
 * background drawable and returns the new value.
 */
package com.solvanex.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.quareza.R;

public class SwitchButton extends Button{
    /**
     * Starts false, but no background is chosen until setChecked is first called.
     */
    private boolean checked = false;

    public SwitchButton(Context context, AttributeSet attributes){
        super(context, attributes);
    }

    public boolean getChecked(){
        return checked;
    }

    public boolean setChecked(boolean on){
        checked = on;
        if(checked){
            setBackground( getResources().getDrawable( R.drawable.switch_button_on_background ) );
        }else{
            setBackground( getResources().getDrawable( R.drawable.switch_button_background ) );
        }

        return checked;
    }
}
