/*
 * Lets the user enter a surface's width and height on four number pickers, in metres and
 * centimetres or in feet and inches. The surface is held in metres: getPickerValue turns it into
 * picker indexes when the view is built, and getSelectedValue turns the chosen indexes back into
 * metres when OK is pressed. Both map through the same label arrays from getDisplayedValues, so
 * unitType must not change between building the view and reading it. Without a setSurface call, OK
 * hands a new 4 × 3 surface to onNewSurfaceMeasured. After setSurface, the given surface is
 * overwritten in place and only onExistingSurfaceMeasured is called.
 */
package com.norsazo.cooper.paintcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseDialogFragment;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog fragment that allows the user to measure a surface in Metric or Imperial units
 */
public class MeasureSurfaceDialogFragment extends BaseDialogFragment {

    private static final int CENTIMETRES_PER_METRE = 100;
    /**
     * Feet in one metre. Dividing by it turns feet back into metres.
     */
    private static final double FEET_PER_METRE = 3.2808398950131235;
    private static final int INCHES_PER_FOOT = 12;
    private static final double INCHES_PER_METRE = 39.37007874015748;
/**
 * Exclusive upper bound, in metres, of the major picker. In imperial it becomes 50 × 3.2808 ≈
 * 164.04, giving 0 to 164 feet.
 */
private static final double MAX_LENGTH = 50;
    /**
     * The listener interface for receiving dialog events
     */
    public interface MeasureSurfaceDialogListener {
        void onNewSurfaceMeasured(PaintCalculator.Surface surface);
        void onExistingSurfaceMeasured();
    }

    private MeasureSurfaceDialogListener listener;

    /**
     * Stays true until setSurface is first called. OK reads it to pick which listener method to
     * call.
     */
    private boolean newSurface = true;

    /**
     * Default size in metres, used when no surface is supplied. With metric units the pickers open
     * at 4 m 0 cm and 3 m 0 cm.
     */
    private PaintCalculator.Surface surface = new PaintCalculator.Surface(4,3);

    /**
     * Chooses the labels, the picker lists and the conversions. Set it before the dialog view is
     * built.
     */
    private PaintCalculator.UnitType unitType = PaintCalculator.UnitType.METRIC;

    /**
     * Assigned in getConfiguredDialogView. getSelectedValue reads them, so they must exist before
     * OK can be handled.
     */
    private NumberPicker widthMajorValuePicker, widthMinorValuePicker;
    private NumberPicker heightMajorValuePicker, heightMinorValuePicker;

    @Override
    public String getAnalyticsName() {
        return "PaintCalculatorSurfaceMeasurement";
    }

    /**
     * Only the first call takes effect. Later calls keep the first surface, and newSurface stays
     * false so OK reports an existing surface.
     */
    public void setSurface(PaintCalculator.Surface surface) {
        if (newSurface) {
            this.surface = surface;
            newSurface = false;
        }
    }

    public void setUnitType(PaintCalculator.UnitType unitType) {
        this.unitType = unitType;
    }

    // Override the Fragment.onAttach() method to instantiate the MeasureSurfaceDialogListener
    @Override
    public void onAttach(Activity activity) {
        // The host activity is the only listener. The cast fails at attach time rather than when
        // OK is pressed.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the MeasureSurfaceDialogListener so we can send events to the host
            listener = (MeasureSurfaceDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement MeasureSurfaceDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = AlertDialogs.newCustomTitleBuilder(getActivity(), getString(R.string.paint_calc_measure_title), 0);

        builder.setView(getConfiguredDialogView())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "PaintCalculatorSurfaceFinished", "OK");
                        // The pickers are read into the same object that was passed in, so an
                        // existing surface is changed in place. That is why
                        // onExistingSurfaceMeasured needs no argument.
                        surface.width = getSelectedValue(true);
                        surface.height = getSelectedValue(false);
                        if(newSurface) {
                            listener.onNewSurfaceMeasured(surface);
                        } else {
                            listener.onExistingSurfaceMeasured();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "PaintCalculatorSurfaceFinished", "Cancel");
                        // Cancel leaves the surface's width and height untouched.
                        MeasureSurfaceDialogFragment.this.getDialog().cancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    private View getConfiguredDialogView() {
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_measure_surface, null);

        // The same two labels serve both the width and the height rows.
        String majorUnitLabel = getString(unitType == PaintCalculator.UnitType.METRIC
                ? R.string.paint_calc_metric_first_unit : R.string.paint_calc_imperial_first_unit);
        String minorUnitLabel = getString(unitType == PaintCalculator.UnitType.METRIC
                ? R.string.paint_calc_metric_second_unit : R.string.paint_calc_imperial_second_unit);

        ((TextView)root.findViewById(R.id.width_majorunit_label)).setText(majorUnitLabel);
        ((TextView)root.findViewById(R.id.width_minorunit_label)).setText(minorUnitLabel);
        ((TextView)root.findViewById(R.id.height_majorunit_label)).setText(majorUnitLabel);
        ((TextView)root.findViewById(R.id.height_minorunit_label)).setText(minorUnitLabel);

        // Every picker runs from 0 to length − 1 over these labels, so a picker's value is an
        // index into the array. getSelectedValue rebuilds the same arrays to turn that index back
        // into a number.
        String[] majorValues = getDisplayedValues(true);
        String[] minorValues = getDisplayedValues(false);
        widthMajorValuePicker = (NumberPicker)root.findViewById(R.id.width_majorunit_value);
        widthMinorValuePicker = (NumberPicker)root.findViewById(R.id.width_minorunit_value);
        heightMajorValuePicker = (NumberPicker)root.findViewById(R.id.height_majorunit_value);
        heightMinorValuePicker = (NumberPicker)root.findViewById(R.id.height_minorunit_value);

        widthMajorValuePicker.setMinValue(0);
        widthMajorValuePicker.setMaxValue(majorValues.length -1);
        widthMajorValuePicker.setDisplayedValues(majorValues);
        // Selects the index that matches the current width. For a 4 m metric width this is index 4
        // on the major picker and index 0 on the minor picker.
        widthMajorValuePicker.setValue(getPickerValue(surface.width, true));
        widthMajorValuePicker.setFocusable(true);
        widthMajorValuePicker.setFocusableInTouchMode(true);

        widthMinorValuePicker.setMinValue(0);
        widthMinorValuePicker.setMaxValue(minorValues.length -1);
        widthMinorValuePicker.setDisplayedValues(minorValues);
        widthMinorValuePicker.setValue(getPickerValue(surface.width, false));
        widthMinorValuePicker.setFocusable(true);
        widthMinorValuePicker.setFocusableInTouchMode(true);
        heightMajorValuePicker.setMinValue(0);
        heightMajorValuePicker.setMaxValue(majorValues.length -1);
        heightMajorValuePicker.setDisplayedValues(majorValues);
        heightMajorValuePicker.setValue(getPickerValue(surface.height, true));
        heightMajorValuePicker.setFocusable(true);
        heightMajorValuePicker.setFocusableInTouchMode(true);
        heightMinorValuePicker.setMinValue(0);
        heightMinorValuePicker.setMaxValue(minorValues.length -1);
        heightMinorValuePicker.setDisplayedValues(minorValues);
        heightMinorValuePicker.setValue(getPickerValue(surface.height, false));
        heightMinorValuePicker.setFocusable(true);
        heightMinorValuePicker.setFocusableInTouchMode(true);



        return root;
    }

    /**
     * Builds the picker labels, counting from 0 by step while staying below maxValue. Metric gives
     * major "0" to "49" and minor "0", "10" … "90". Imperial gives major "0" to "164" and minor
     * "0" to "11".
     */
    public String[] getDisplayedValues(boolean majorValue) {
        List<String> valuesAsStringList = Lists.newArrayList();

        double maxValue = 0;
        int step = 0;

        switch (unitType) {
            case METRIC:
                maxValue = majorValue ? MAX_LENGTH : CENTIMETRES_PER_METRE;
                step = majorValue ? 1 : 10;
                break;
            case IMPERIAL:
                maxValue = majorValue ? (MAX_LENGTH * FEET_PER_METRE) : INCHES_PER_FOOT;
                step = 1;
                break;
        }

        // The bound is exclusive, so the full minor value (100 cm or 12 in) never appears. A full
        // unit is shown as one more major unit instead.
        for (int i=0; i < maxValue; i += step) {
            valuesAsStringList.add("" + i);
        }
        return valuesAsStringList.toArray(new String[valuesAsStringList.size()]);
    }

    /**
     * Returns the label index for the major or minor part of a length given in metres. Imperial
     * lengths are converted to feet first.
     */
    public int getPickerValue(double value, boolean majorValue) {
        double totalValue = value * (unitType == PaintCalculator.UnitType.METRIC ? 1 : FEET_PER_METRE);
        int minorUnitsPerMajorUnit = unitType == PaintCalculator.UnitType.METRIC ? CENTIMETRES_PER_METRE : INCHES_PER_FOOT;
        // Round to whole minor units first so a full metre or foot is carried into the major part.
        totalValue = Math.round(totalValue * minorUnitsPerMajorUnit) / (double) minorUnitsPerMajorUnit;

        int selected;

        if (majorValue) {
            int wholePart = (int) Math.floor(totalValue);
            List<String> valuesAsStringList = Arrays.asList(getDisplayedValues(true));
            // Major labels start at "0" with step 1, so within range the index equals wholePart.
            // Imperial 3 m is 9.84 ft, rounded to 9.8333, giving index 9.
            selected = valuesAsStringList.indexOf("" + wholePart);
        }
        else {
            // Imperial 3 m leaves 0.8333 ft, which is 10 inches and so index 10. Metric 2.37 m
            // leaves 37 cm.
            int fractionPart = (int) Math.round(minorUnitsPerMajorUnit * (totalValue - Math.floor(totalValue)));
            if (unitType == PaintCalculator.UnitType.METRIC) {
                //allow a bit of a fudge for rounding to nearest 10cm
                if (fractionPart % 10 != 0) {
                    // Metric minor labels only go in tens. 37 becomes 10 × round(3.7) = 40, which
                    // is index 4. The cap at 90 keeps 95 to 99 on the last label, "90", instead of
                    // producing 100, which is not in the list.
                    fractionPart = Math.min((int) (10 * Math.round(fractionPart/10d)), 90);
                }
            }
            List<String> valuesAsStringList = Arrays.asList(getDisplayedValues(false));
            selected = valuesAsStringList.indexOf("" + fractionPart);
        }
        return selected;
    }

    /**
     * Turns the chosen picker indexes back into metres. Metric index 2 and index 4 give 2 + 40/100
     * = 2.4 m. Imperial 9 ft and 10 in give (9 + 10/12) / 3.2808 ≈ 2.997 m.
     */
    public double getSelectedValue(boolean isWidth) {
        List<String> majors = Arrays.asList(getDisplayedValues(true));
        List<String> minors = Arrays.asList(getDisplayedValues(false));
        NumberPicker majorPicker = isWidth ? widthMajorValuePicker : heightMajorValuePicker;
        NumberPicker minorPicker = isWidth ? widthMinorValuePicker : heightMinorValuePicker;
        double major = Double.parseDouble(majors.get(majorPicker.getValue()));
        double minor = Double.parseDouble(minors.get(minorPicker.getValue()));

        switch (unitType) {
            case METRIC:
                return major + (minor / CENTIMETRES_PER_METRE);
            case IMPERIAL:
                return ((major + (minor / INCHES_PER_FOOT)) / FEET_PER_METRE);
        }

        // Both enum cases return above. The compiler still needs a return after the switch.
        return 0.0;
    }

}
