/*
 * Computes the position between two consecutive path points for an animator's fraction t. The end
 * point's operation picks Bezier, linear or jump interpolation, and only coordinates come out.
 */
package com.norsazo.cooper.animation;

import android.animation.TypeEvaluator;

/**
 * Interpolates between two PathPoints of an AnimatorPath. The end point's operation decides the
 * shape of the segment: a curve follows the cubic Bezier through its control points, a line moves
 * in a straight line, and a move jumps straight to the end point.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
        float x, y;
        // Only the end point's control points are read; the start point gives just its
        // coordinates, whatever its own operation.
        if (endValue.mOperation == PathPoint.CURVE) {
            // Cubic Bezier: B(t) = (1-t)^3 P0 + 3(1-t)^2 t C0 + 3(1-t) t^2 C1 + t^3 P1.
            float oneMinusT = 1 - t;
            x = oneMinusT * oneMinusT * oneMinusT * startValue.mX +
                    3 * oneMinusT * oneMinusT * t * endValue.mControl0X +
                    3 * oneMinusT * t * t * endValue.mControl1X +
                    t * t * t * endValue.mX;
            y = oneMinusT * oneMinusT * oneMinusT * startValue.mY +
                    3 * oneMinusT * oneMinusT * t * endValue.mControl0Y +
                    3 * oneMinusT * t * t * endValue.mControl1Y +
                    t * t * t * endValue.mY;
        } else if (endValue.mOperation == PathPoint.LINE) {
            // With start (0, 0), end (10, 20) and t = 0.25 this gives (2.5, 5).
            x = startValue.mX + t * (endValue.mX - startValue.mX);
            y = startValue.mY + t * (endValue.mY - startValue.mY);
        } else {
            // A move ignores t, so the position is already at the end point when the segment
            // begins.
            x = endValue.mX;
            y = endValue.mY;
        }
        // The result is a new MOVE point carrying just the computed coordinates.
        return PathPoint.moveTo(x, y);
    }
}
