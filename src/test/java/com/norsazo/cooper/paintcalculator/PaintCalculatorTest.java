/*
 * Checks PaintCalculator's arithmetic directly, with no Android runtime. Surfaces are added and
 * removed, and the test reads the area, the metric litres and the quantity scaled by the factor.
 * The constructor takes the unit type, a coverage rate in square metres per litre, and the
 * quantity factor.
 */
package com.norsazo.cooper.paintcalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The coverage arithmetic behind the calculator's totals: areas in square metres, shown in the
 * configured unit, litres from the coverage rate, then the quantity factor.
 */
public class PaintCalculatorTest {

    @Test
    public void quantityIsTheAreaOverTheCoverageRate() {
        // At 12 m² per litre, 4×3 + 2.5×2.4 = 12 + 6 = 18 m², and 18 / 12 = 1.5 L. With a factor
        // of 1, both quantities agree.
        PaintCalculator metric = new PaintCalculator(PaintCalculator.UnitType.METRIC, 12, 1);
        PaintCalculator.Surface wall = new PaintCalculator.Surface(4, 3);
        metric.addSurface(wall);
        metric.addSurface(new PaintCalculator.Surface(2.5, 2.4));
        assertEquals(18, metric.getTotalArea(), 1e-9);
        assertEquals(1.5, metric.getPaintQuantity(), 1e-9);

        // Removal is by the instance that was added, leaving 6 m² and 0.5 L.
        metric.removeSurface(wall);
        assertEquals(6, metric.getTotalArea(), 1e-9);
        assertEquals(0.5, metric.getMetricPaintQuantity(), 1e-9);
    }

    @Test
    public void imperialShowsSquareFeetAndTheFactorScalesOnlyTheQuantity() {
        // A factor of 0.2642 turns litres into US gallons.
        PaintCalculator imperial = new PaintCalculator(PaintCalculator.UnitType.IMPERIAL, 10, 0.2642);
        PaintCalculator.Surface wall = new PaintCalculator.Surface(5, 2);
        imperial.addSurface(wall);
        // 10 m² is shown as 107.639104 square feet, but litres still come from metres: 10 / 10 =
        // 1.0 L, which the factor scales to 0.2642.
        assertEquals(107.639104, imperial.getTotalArea(), 1e-6);
        assertEquals(107.639104, imperial.getAreaOfSurface(wall), 1e-6);
        assertEquals(1.0, imperial.getMetricPaintQuantity(), 1e-9);
        assertEquals(0.2642, imperial.getPaintQuantity(), 1e-9);
    }
}
