/*
 * Records a path as an ordered list of PathPoints, one per moveTo, lineTo or curveTo call, for an
 * animator to interpolate with a PathEvaluator.
 */
package com.norsazo.cooper.animation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A path made of moves, straight lines and cubic Bezier curves, kept as PathPoints so that an
 * animator can step through them with a PathEvaluator.
 */
public class AnimatorPath {

    /**
     * Each entry holds only how its segment ends; the segment's start is the entry before it.
     */
    private final ArrayList<PathPoint> points = new ArrayList<PathPoint>();

    /**
     * Jumps to the given point without drawing a segment.
     */
    public void moveTo(float x, float y) {
        points.add(PathPoint.moveTo(x, y));
    }

    /**
     * Adds a straight line from the previous point to the given point.
     */
    public void lineTo(float x, float y) {
        points.add(PathPoint.lineTo(x, y));
    }

    /**
     * Adds a cubic Bezier curve from the previous point to (x, y), shaped by the two control
     * points.
     */
    public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        points.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
    }

    /**
     * Returns the points in the order they were added; this is the live list, not a copy.
     */
    public Collection<PathPoint> getPoints() {
        // Callers that change the returned list change the path itself.
        return points;
    }
}
