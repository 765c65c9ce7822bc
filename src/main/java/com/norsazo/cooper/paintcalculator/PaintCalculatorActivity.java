/*
 * Screen that shows the injected paint calculator's total area and paint quantity, and forwards
 * each change to the surface list fragment. It is the calculator's listener from onCreate until
 * onDestroy, and it also receives the measuring dialog's results. New surfaces are added to the
 * calculator. Edited surfaces were already changed in place, so they only need a refresh.
 */
package com.norsazo.cooper.paintcalculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.Extras;

import javax.inject.Inject;

public class PaintCalculatorActivity extends BaseActivity
                                     implements PaintCalculator.PaintCalculatorListener,
                                                MeasureSurfaceDialogFragment.MeasureSurfaceDialogListener {

    @Inject PaintCalculator paintCalculator;
    
    @Inject PaintCalculator.UnitType unitType;

    /**
     * Creates the intent that should be used to launch this activity
     */
    public static Intent createIntent(Context context, String productCode, int colourId) {
        // The product code and colour id travel as intent extras.
        Intent intent = new Intent(context, PaintCalculatorActivity.class);
        intent.putExtra(Extras.PRODUCT_CODE, productCode);
        intent.putExtra(Extras.COLOUR_ID, colourId);
        return intent;
    }

    @Override
    public String getAnalyticsName() {
        return "PaintCalculator";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_calculator);
        // Must come after setContentView, because setListener calls onSurfacesChanged at once, and
        // that looks up the text views and the list fragment.
        paintCalculator.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the calculator from calling back into this activity once it is destroyed.
        paintCalculator.setListener(null);
    }

    public void updateQuantities() {
        // The area is passed as the format argument of the unit-specific string resource.
        String areaText = getString(unitType == PaintCalculator.UnitType.METRIC ? R.string.paint_calc_metric_area : R.string.paint_calc_imperial_area, paintCalculator.getTotalArea());
        ((TextView)findViewById(R.id.total_area_text)).setText(areaText);

        // Formats to one decimal place, so 1.26 shows as "1.3", followed by the unit text.
        String quantityTemplate = "%.1f" + getString(R.string.paintCalculatorVolumeQuantityUnits);
        String quantityText = String.format(quantityTemplate, paintCalculator.getPaintQuantity());

        ((TextView)findViewById(R.id.paint_qty_text)).setText(quantityText);
    }

    @Override
    public void onSurfacesChanged() {
        updateQuantities();

        // The fragment with this id in the layout must be a PaintCalculatorListFragment, or the
        // cast fails.
        PaintCalculatorListFragment fragment = (PaintCalculatorListFragment) getSupportFragmentManager().findFragmentById(R.id.paint_calculator_list);
        fragment.onSurfacesChanged();
    }

    @Override
    public void onNewSurfaceMeasured(PaintCalculator.Surface surface) {
        // addSurface numbers the surface and already notifies this activity through
        // onSurfacesChanged.
        paintCalculator.addSurface(surface);
        onSurfacesChanged();
    }

    @Override
    public void onExistingSurfaceMeasured() {
        // The dialog already wrote the new sizes into the surface object, so only the totals and
        // the list need redrawing.
        onSurfacesChanged();
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }
}
