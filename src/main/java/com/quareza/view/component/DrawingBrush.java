/*
 * Base stroke brush: the constructor sets up an anti-aliased 5-pixel stroke Paint in the static
 * default color. The draw, start, drag and end hooks do nothing here, so subclasses such as
 * SmoothPathBrush supply the actual drawing.
 */
package com.quareza.view.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;

public class DrawingBrush {
    /**
     * Read only when a brush is constructed, so a change affects brushes created afterwards and
     * not existing ones.
     */
    public static int defaultColor = Color.BLACK;
    public Paint paint;
    public Point downPoint = new Point();
    public Point movePoint = new Point();
    public Point upPoint = new Point();
    
    public DrawingBrush() {
        this.paint = new Paint();
        paint.setStyle( Style.STROKE );
        paint.setStrokeWidth(5f);
        paint.setColor( defaultColor );
        paint.setAntiAlias( true );
    };

    public void draw(Canvas canvas, int color) {
        
    }  
  

    public void start(Point point) {
        
    }
  
    public void drag(Point point) {
        
    }
  
    public void end( Point point) {
        
    }    
}
