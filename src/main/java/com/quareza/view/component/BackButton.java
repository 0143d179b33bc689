/*
 * Draws the button as a left-pointing arrow with a vertical green gradient fill and a dark green
 * outline, then draws its text in white in the middle. All drawing happens in onDraw over a
 * transparent background, so the shape always follows the view's current width and height.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.Button;

public class BackButton extends Button {

	/**
	 * Horizontal distance from the arrow's tip at x = 0 to where the rectangular body begins. It
	 * is static, so it is shared by every instance.
	 */
	private static float arrowWidth = 20;
	private static float textSize = 22;
	
	public BackButton(Context context) {
		super(context);
	}
	
	public BackButton(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public BackButton(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		this.setBackgroundColor(0x00000000);
		// super.onDraw runs before the fill, so whatever it draws is covered by the arrow; the
		// text is drawn again at the end.
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		
		int greenStart = Color.rgb(123, 180, 123);	//#7BB47B
		int greenFinish = Color.rgb(2, 119, 2);		//#027702
		int[] colors = {greenStart,greenFinish};
		// The gradient runs from the light green at the top to the dark green at the bottom; CLAMP
		// holds the end colours outside that range.
		Shader greenGradient = new LinearGradient(0,0,0,this.getHeight() , colors, null, Shader.TileMode.CLAMP);
		
		paint.setShader(greenGradient);

		Path path = new Path();//the arrow
		// For a 100 x 40 view the points are (0,20), (20,0), (99,0), (99,40), (20,40) and back to
		// the tip; the right edge at width - 1 keeps the outline inside the view.
		path.moveTo(0, this.getHeight()/2);
		path.lineTo(arrowWidth,0);
		path.lineTo(this.getWidth()-1, 0);
		path.lineTo(this.getWidth()-1, this.getHeight());
		path.lineTo(arrowWidth,this.getHeight());
		path.lineTo(0,this.getHeight()/2);
		path.close();
		
		//fill:
		canvas.drawPath(path, paint);
		
		//outline:
		Paint outlinePaint = new Paint();
		outlinePaint.setColor(Color.rgb(32,74,32));
		outlinePaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, outlinePaint);
		
		//time to draw text onto our button
		Paint p = new Paint();
		// STROKE makes the text draw as outlined glyphs rather than filled ones.
		p.setStyle(Paint.Style.STROKE);		
		p.setColor(Color.WHITE);
		p.setTextSize(textSize);
		p.setTextAlign(Paint.Align.CENTER);
		// The baseline sits half a text size below the centre, less 5; for height 40 that is 20 +
		// 11 - 5 = 26.
		canvas.drawText(this.getText().toString(), this.getWidth()/2, this.getHeight()/2 + textSize/2 - 5, p);
		
	}
	
}
