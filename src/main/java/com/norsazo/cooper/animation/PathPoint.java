/*
 * Holds the data for one path point: factory methods set the operation and coordinates, and
 * PathEvaluator reads the package-private fields directly.
 */
package com.norsazo.cooper.animation;

/**
 * One point of an AnimatorPath: the end point of a move, a straight line or a cubic Bezier curve.
 * A curve also carries its two control points.
 */
public class PathPoint {

    /**
     * Operation codes stored in mOperation; PathEvaluator compares against them, so their values
     * must stay distinct.
     */
    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int CURVE = 2;

    /**
     * The end point of the operation.
     */
    float mX, mY;

    /**
     * Control points of a curve; unused by the other operations.
     */
    float mControl0X, mControl0Y;
    float mControl1X, mControl1Y;

    /**
     * One of MOVE, LINE or CURVE: how the path reaches this point from the one before.
     */
    int mOperation;

    /**
     * Used for MOVE and LINE; the control point fields stay 0.
     */
    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    /**
     * Curves only; the operation is set to CURVE here rather than passed in.
     */
    private PathPoint(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        mControl0X = c0X;
        mControl0Y = c0Y;
        mControl1X = c1X;
        mControl1Y = c1Y;
        mX = x;
        mY = y;
        mOperation = CURVE;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }

    public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        return new PathPoint(c0X, c0Y, c1X, c1Y, x, y);
    }
}
