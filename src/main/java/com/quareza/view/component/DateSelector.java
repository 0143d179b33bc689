/*
 * A TextView that opens a DatePickerDialog when clicked and writes the picked date back into
 * itself as year-month-day text. setPickerDate chooses the date the dialog starts on, either
 * parsed from a string in that form or today's date when it gets null or an empty string. It does
 * this by installing a new click listener and does not change the text. Each listener remembers
 * the last date picked, so reopening the dialog starts there. Every constructor calls
 * setPickerDate(null) through init.
 */
package com.quareza.view.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateSelector extends TextView {
	
	private static SimpleDateFormat	dateFormat	= new SimpleDateFormat("yyyy-MM-dd");
	

	public DateSelector(Context context) {
		super(context);
		init();
	}

	public DateSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DateSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		this.setGravity(Gravity.CENTER_VERTICAL);
		Log.i("DateSelector","int()");
		setPickerDate(null);
	}
	
	/**
	 * Parsing is by fixed positions: characters 0 to 3 are the year, 5 to 6 the month and 8 to 9
	 * the day, so "03" gives month 3. Shorter strings or non-digits throw.
	 */
	public void setPickerDate(String dateString ) {
		
		int selectedYear;
		int selectedMonth;
		int selectedDay;
		
		if ( dateString == null || dateString.equals("")) {
			Calendar calender = Calendar.getInstance(); 
			selectedYear = calender.get(Calendar.YEAR); 
			// Calendar months are zero-based; the picker below expects a one-based month here
			selectedMonth = calender.get(Calendar.MONTH) + 1; 
			selectedDay = calender.get(Calendar.DAY_OF_MONTH); 
		}else {
			selectedYear = Integer.parseInt(dateString.substring(0, 4));
			selectedMonth = Integer.parseInt(dateString.substring(5, 7));
			selectedDay = Integer.parseInt(dateString.substring(8, 10));
		}


		this.setGravity(Gravity.CENTER_VERTICAL);
		
		// The new listener replaces any earlier one, so the latest setPickerDate call decides the
		// starting date and drops dates picked before it.
		this.setOnClickListener(
		 
	        new OnClickListener() { 
	        	private DateSelector self = DateSelector.this;
	        	final private int initialYear =  selectedYear;
	        	// Converted back to the zero-based month that DatePickerDialog takes.
	        	final private int initialMonth = selectedMonth - 1; 
	        	final private int initialDay =   selectedDay;
	        	int year = initialYear;
				int month = initialMonth;
				int day = initialDay;
	
	            @Override 
	            public void onClick(View v) { 
					
	                Calendar calendar = Calendar.getInstance(); 
	                new DatePickerDialog(
	                		v.getContext(), 
							new DatePickerDialog.OnDateSetListener() {
               
			                	@Override 
			                	public void onDateSet(
			                			DatePicker 	datePicker,
			                			int 		selectedYear,
			                			int 		selectedMonth,
			                			int 		selectedDay )
			                	{ 	
			                		// selectedMonth is zero-based: 9 or more means October to
			                		// December, which need no padding. A value of 2 gives "03",
			                		// and day 7 gives "07".
			                		String monthText = selectedMonth >= 9 ? 
			                				""+(selectedMonth + 1) : "0"+(selectedMonth + 1), 
			                			dayText = selectedDay >= 10 ? 
			                					""+selectedDay : "0" + selectedDay;
			                		
			                		self.setText( 
			                				selectedYear + "-" + 
			                				monthText + "-" + 
			                				dayText );
			                		// Stored so the next click opens the dialog on this date;
			                		// month stays zero-based.
			                		year = selectedYear;
			                		month = selectedMonth;
			                		day = selectedDay;
			                	} 
	               		}, 
						year, 
						month, 
						day) 
					.show();
	           	} 
	        }
		);   
	}	
}
