/*
 * Holds a list of surfaces measured in metres and computes their total area and the paint needed.
 * Area is shown in square metres or square feet, depending on the unit type given at construction.
 * Paint quantity is total metric area ÷ coverageRate × volumeQuantityFactor. Every change to the
 * list, and every setListener call, notifies the single listener. Surface indexes come from a
 * static counter shared by all instances, which clearSurfaces resets.
 */
package com.norsazo.cooper.paintcalculator;

import com.norsazo.colour.Colour;
import com.norsazo.product.Product;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PaintCalculator {

    public enum UnitType {
        METRIC,
        IMPERIAL
    }

    private static final double SQ_FEET_PER_SQ_METRE = 10.7639104;

    /**
     * Static, so every PaintCalculator instance draws from this one sequence, and clearSurfaces on
     * any instance restarts it at 1.
     */
    private static int nextSurfaceIndex = 1;

    private static void resetSurfaceIndex() {
        nextSurfaceIndex = 1;
    }

    private static int getNextSurfaceIndex() {
        return nextSurfaceIndex++;
    }

    /**
     * Value object representing a surface, always measured in metric units
     */
    public static class Surface {
        /**
         * A shared 0 × 0 surface with index 0.
         */
        public static final Surface EMPTY = new Surface();
        /**
         * Stays 0 until addSurface assigns the next number.
         */
        private int index = 0;
        public double width = 0;
        public double height = 0;
        private Surface() {

        }
        public Surface(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public int getIndex() {
            return index;
        }
    }

    public Product product;
    public Colour colour;

    private double coverageRate;// sq metres per L
    /**
     * Multiplies the litre result in getPaintQuantity. A factor of 1 leaves it in litres.
     */
    private double volumeQuantityFactor;

    private double areaConversion;
    private PaintCalculatorListener listener;

    private ArrayList<Surface> surfaces = Lists.newArrayList();

    public PaintCalculator(UnitType unitType, double coverageRate, double volumeQuantityFactor) {
        this.listener = null;

        // A 4 × 3 m surface is 12 m². In imperial mode that is shown as 12 × 10.7639 ≈ 129.2 sq
        // ft.
        areaConversion = (unitType == UnitType.METRIC) ? 1 : SQ_FEET_PER_SQ_METRE;

        this.coverageRate = coverageRate;
        this.volumeQuantityFactor = volumeQuantityFactor;
    }

    /**
     * Interface to be implemented by classes that want to be notified of changes when instances of this class update values
     */
    public interface PaintCalculatorListener {
        /**
         * Indicates that the surfaces list has been updated
         */
        void onSurfacesChanged();
    }

    public void setListener(PaintCalculatorListener listener) {
        this.listener = listener;
        // Notifies right away, so a new listener can show the current list. A null listener gets
        // nothing.
        notifySurfacesChanged();
    }

    private void notifySurfacesChanged() {
        if (listener != null) {
            listener.onSurfacesChanged();
        }
    }

    public void clearSurfaces(){
        surfaces.clear();
        resetSurfaceIndex();
        notifySurfacesChanged();
    }

    public void addSurface(Surface surface) {
        // Numbers continue from the last add, even after removals. Adding the same object twice
        // gives it a new index and lists it twice.
        surface.index = getNextSurfaceIndex();

        surfaces.add(surface);
        notifySurfacesChanged();
    }

    public void removeSurface(Surface surface) {
        // Surface does not override equals here, so this removes the first entry that is the same
        // object. The other surfaces keep their indexes, and the listener is notified even if
        // nothing was removed.
        surfaces.remove(surface);
        notifySurfacesChanged();
    }

    public List<Surface> getSurfaces() {
        return Collections.unmodifiableList(surfaces);
    }

    private double metricAreaOfSurface(Surface surface) {
        return surface.width * surface.height;
    }

    public double getAreaOfSurface(Surface surface) {
        return metricAreaOfSurface(surface) * areaConversion;
    }

    private double metricTotalArea() {
        double totalArea = 0;
        Iterator<Surface> iter = surfaces.iterator();
        while (iter.hasNext()) {
            Surface surface = iter.next();
            totalArea += metricAreaOfSurface(surface);
        }
        return totalArea;
    }

    public double getTotalArea() {
        return metricTotalArea() * areaConversion;
    }
    /**
     * Returns metric paint quantity in Volume
     *
     * @return double
     */
    public double getMetricPaintQuantity() {
        // For example, 12 m² at a coverage rate of 12 needs 1 L. A coverage rate of 0 makes the
        // double division return infinity, or NaN when the area is also 0.
        return metricTotalArea() / coverageRate;
    }
    public double getPaintQuantity() {
        return getMetricPaintQuantity() * volumeQuantityFactor;
    }
}
