/*
 * Arranges children on a grid whose cell height is the available height divided by the row count
 * and whose cell width is that height times a fixed aspect ratio. Each child carries its cell
 * position and span in the nested LayoutParams. onMeasure sizes the children from their spans, and
 * onLayout places them using cell sizes recomputed from the measured size. setDimensions must be
 * given positive counts before the first measure, since both passes divide by rows and onLayout
 * divides by columns.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CollectionLayoutView extends RelativeLayout {
    /**
     * Cell width over cell height: 500 px of height with 5 rows gives cells 100 px high and 120 px
     * wide.
     */
    private static final double CHILD_ASPECT_RATIO = 1.2;

    private int rows;
    private int columns;

    public CollectionLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimensions(int newRows, int newColumns) {
        rows = newRows;
        columns = newColumns;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Only grid params are accepted because both onMeasure and onLayout cast every child's
        // params to this class's LayoutParams.
        return params instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Calculate dimensions of child views from available height and one child's aspect ratio
        double heightOfChild = ((double) measuredHeight) / rows;
        double widthOfChild = heightOfChild * CHILD_ASPECT_RATIO;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // Get layout params for child
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Size the child to its spanned cells, less its margins
            lp.width = (int) widthOfChild * lp.colSpan - lp.leftMargin - lp.rightMargin;
            lp.height = (int) heightOfChild * lp.rowSpan - lp.topMargin - lp.bottomMargin;

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        // The width spec is ignored: 4 columns of 120 px cells report 480 px.
        int measuredWidth = (int) Math.round(columns * widthOfChild);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        double heightOfChild = ((double) getMeasuredHeight()) / rows;
        double widthOfChild = ((double) getMeasuredWidth()) / columns;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Each edge is rounded separately from the grid, so neighbouring cells share a
            // boundary; with 100 px rows, row 1 and rowSpan 2 give top 100 and bottom 300 before
            // margins.
            int topEdge = (int) Math.round(lp.row * heightOfChild + lp.topMargin);
            int bottomEdge = (int) Math.round((lp.row + lp.rowSpan) * heightOfChild - lp.bottomMargin);
            int leftEdge = (int) Math.round(lp.column * widthOfChild + lp.leftMargin);
            int rightEdge = (int) Math.round((lp.column + lp.colSpan) * widthOfChild - lp.rightMargin);

            child.layout(leftEdge, topEdge, rightEdge, bottomEdge);
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public final int row;
        public final int column;
        public final int rowSpan;
        public final int colSpan;

        public LayoutParams(int row, int column, int rowSpan, int colSpan) {
            // The zero size is replaced in onMeasure from the spans and the cell size.
            super(0, 0);
            this.row = row;
            this.column = column;
            this.rowSpan = rowSpan;
            this.colSpan = colSpan;
        }
    }
}
