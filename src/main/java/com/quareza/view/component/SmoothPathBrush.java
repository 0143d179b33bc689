/*
 * Brush that draws a freehand stroke as one Path smoothed with quadratic curves. start moves to
 * the first touch. Each drag adds a curve whose control point is the previous touch and whose end
 * is the midpoint to the new touch. draw strokes the whole path in the given color.
 */
package com.quareza.view.component;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;

public class SmoothPathBrush extends DrawingBrush {
    private Path path;
    private float lastX, lastY;
    
    public SmoothPathBrush(){
        path = new Path();
    }
    
    @Override
    public void draw(Canvas canvas, int color) {
        paint.setColor( color );
        canvas.drawPath( path, paint );
    }
    
    @Override
    public void start(Point point) {
        path.moveTo( point.x,  point.y); 
        this.lastX = point.x;
        this.lastY = point.y;
    }

    @Override
    public void drag(Point point){
        // Example: last (10,10) and new (20,30) add a curve with control (10,10) ending at
        // (15,20).
        final float dx = Math.abs(point.x - lastX);
        final float dy = Math.abs(point.y - lastY);
        if (dx > 0 || dy > 0){
            path.quadTo(lastX, lastY, 
                (point.x + lastX)/2, 
                (point.y + lastY) /2);
            lastX = point.x;
            lastY = point.y;
        } else if (dx == 0 || dy == 0) {
            path.quadTo(lastX, lastY, 
                (point.x + 1 + lastX)/2, 
                (point.y + 1 + lastY) /2);
            lastX = point.x+1;
            lastY = point.y+1;
        }
    }
}
