/*
 * Splits a LatLngBounds into a grid of cells, snapped to multiples of a cell size taken from a
 * fixed ladder, so each axis spans fewer than ten cell widths. splitBounds finds each axis span,
 * gets a cell size from pickStepDegrees, widens the range outward to whole cells and emits one
 * LatLngBounds per cell, column by column, wrapping longitudes when the range crosses 180.
 */
package com.solvanex.component.api;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class MapUtils {

    /**
     * Returns the first step strictly greater than value, in array order, or def if none is; e.g.
     * 150 gives 300, and 120 also gives 300 because equality does not match.
     */
    private static double pickStep(double value, double[] steps, double def) {
        /*
         * pick the step that fits
         */
        for (int x = 0; x < steps.length; x++) {
            double thisStep = steps[x];

            if (value < thisStep) {
                def = thisStep; break;
            }
        }

        return def;
    }

    private static double pickStepDegrees(double delta, double[] steps, int numStepsPerDegree) {
        // Converts a tenth of the span to minutes, rounded up to 0.01 minute; e.g. a 25 degree
        // span gives 150 minutes, pickStep returns 300, so cells are 5 degrees, and anything past
        // 1800 minutes falls back to 45 degrees.
        double unit = Math.ceil((delta / numStepsPerDegree) * 6000) / 100;
        //see function above
        unit = pickStep(unit, steps, 45*60);
        unit /= 60;

        return unit;
    }

    public static ArrayList<LatLngBounds> splitBounds(LatLngBounds bounds) {
        LatLng neBound = bounds.northeast;
        LatLng swBound = bounds.southwest;

        double minX = swBound.longitude;
        double minY = swBound.latitude;

        double maxX = neBound.longitude;
        double maxY = neBound.latitude;

        //globe bounds are off
        if (minX == maxX) {
            minX = -180;
            maxX = 180;
        }

        if (maxY == minY) {
            minY = -90;
            maxY = 90;
        }

        double stepSizes[] = {0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 3, 6, 12, 30, 60, 2*60, 5*60, 10*60, 20*60, 30*60};
        double unitY = pickStepDegrees(maxY - minY, stepSizes, 10);

        double unitX;

        // A crossing span counts from minX east to 180 plus from -180 to maxX; e.g. 170 to -170 is
        // 20 degrees.
        if (maxX > minX) {
            unitX = pickStepDegrees(maxX - minX, stepSizes, 10);
        } else {
            //bounds cross the antimeridian
            unitX = pickStepDegrees((180 - minX) + (180 + maxX), stepSizes, 10);
        }

        // Snaps outward to whole cells; e.g. minX 3.2 and maxX 17 with 5 degree cells give 0 to
        // 20.
        double startX = Math.floor(minX / unitX) * unitX;
        double startY = Math.floor(minY / unitY) * unitY;
        double endY = Math.ceil(maxY / unitY) * unitY;
        double endX = Math.ceil(maxX / unitX) * unitX;

        if (endX == startX) {
            startX += unitX;
        }

        // With 170 to -170 and 5 degree cells, endX -170 becomes 190, so the loop walks east from
        // 170.
        if (endX < startX) {
            endX = endX + 360.0;
        }

        //build individual boxes one by one until we hit the end
        ArrayList<LatLngBounds> ret = new ArrayList<>();

        while (startX < endX) {
            // Once a column start passes 180, both bounds drop by 360; continuing that example,
            // start 185 and end 190 become -175 and -170.
            if (startX > 180) {
                endX -= 360;
                startX -= 360;
            }

            for (double y = startY; y <= endY; y += unitY) {
                Log.i("MapUtils", "" + Math.min(y, y + unitY) + "," + Math.min(unitX, startX + unitX) + " " + Math.max(y, y + unitY) + "," + Math.max(startX, startX + unitX));

                ret.add(new LatLngBounds(new LatLng(Math.min(y, y + unitY), Math.min(startX, startX + unitX)),
                        new LatLng(Math.max(y, y + unitY), Math.max(startX, startX + unitX))));
            }

            startX += unitX;
        }

        return ret;
    }
}
