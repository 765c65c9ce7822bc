/*
 * Shows the paint calculator's surfaces as a list that ends with an extra EMPTY row, which acts as
 * the add-surface row. onActivityCreated copies the injected PaintCalculator's surfaces into a
 * local list, appends EMPTY and wraps that same list in the adapter. Tapping a row opens
 * MeasureSurfaceDialogFragment, preset with the surface when editing and without one when adding.
 * Each surface row's icon opens a confirmation dialog that removes the surface from the
 * calculator. The rows change only when onSurfacesChanged rebuilds the local list and notifies the
 * adapter, so removing a surface here does not by itself refresh the screen.
 */
package com.norsazo.cooper.paintcalculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class PaintCalculatorListFragment extends BaseListFragment {

    @Inject
    PaintCalculator paintCalculator;
    @Inject
    PaintCalculator.UnitType unitType;
    private SurfaceArrayAdapter listAdapter;
    /**
     * Shared with the adapter, since ArrayAdapter reads this list instance directly;
     * populateSurfacesArray therefore edits it in place rather than replacing it.
     */
    private List<PaintCalculator.Surface> surfaces = Lists.newArrayList();

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_paint_calculator);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Filled before the adapter is created so the first render already has the EMPTY row.
        populateSurfacesArray();
        listAdapter = new SurfaceArrayAdapter(getActivity(), surfaces);
        setListAdapter(listAdapter);
    }

    /**
     * Rebuilds the rows from the calculator with EMPTY always last; with two surfaces the list
     * holds three rows and position 2 is the add row.
     */
    private void populateSurfacesArray() {
        surfaces.clear();
        for (PaintCalculator.Surface surface : paintCalculator.getSurfaces()) {
            surfaces.add(surface);
        }
        surfaces.add(PaintCalculator.Surface.EMPTY);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Adapter positions match the surfaces list one to one, so the EMPTY row is always the
        // last position.
        PaintCalculator.Surface touchedSurface = listAdapter.getItem(position);
        MeasureSurfaceDialogFragment measureDialog = new MeasureSurfaceDialogFragment();

        // An existing surface is edited; the empty row adds a new surface
        if (touchedSurface != PaintCalculator.Surface.EMPTY) {
            final String surfaceName = String.format(Locale.US, "Surface %d", touchedSurface.getIndex());
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "EditSurface", surfaceName);
            measureDialog.setSurface(touchedSurface);
        } else {
            // The new surface is labelled with the next count, so with two surfaces it becomes
            // "Surface #3". Locale.US keeps the number format fixed whatever the device locale.
            final String newSurfaceLabel = String.format(Locale.US, "Surface #%d", this.paintCalculator.getSurfaces().size() + 1);
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddSurface", newSurfaceLabel);

        }
        // The unit type is passed for both editing and adding.
        measureDialog.setUnitType(unitType);
        measureDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void confirmDeletion(final PaintCalculator.Surface surface) {
        AlertDialog.Builder alertDialogBuilder = AlertDialogs.newCustomTitleBuilder(
                getActivity(),
                getString(R.string.paint_calc_confirm_delete_title),
                android.R.drawable.ic_dialog_alert);

        alertDialogBuilder
                .setMessage(getString(R.string.paint_calc_confirm_delete_message, surface.getIndex()))
                .setPositiveButton(R.string.paint_calc_confirm_delete_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "DeleteSurfaceConfirmDialog", "Delete");
                        // Only the calculator is changed here; the rows update when
                        // onSurfacesChanged is called.
                        PaintCalculatorListFragment.this.paintCalculator.removeSurface(surface);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.paint_calc_confirm_delete_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "DeleteSurfaceConfirmDialog", "Cancel");
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();

    }

    public void onSurfacesChanged() {
        // Before onActivityCreated there is no adapter, so calls are ignored; onActivityCreated
        // builds the list from the calculator anyway.
        if (this.listAdapter != null) {
            populateSurfacesArray();
            this.listAdapter.notifyDataSetChanged();
        }
    }

    private class SurfaceArrayAdapter extends ArrayAdapter<PaintCalculator.Surface> {

        public SurfaceArrayAdapter(Context context, List<PaintCalculator.Surface> allItems) {
            // The layout resource is 0 because getView inflates list_surface_item itself.
            super(context, 0, allItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so both branches below reset every view they touch.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_surface_item, parent, false);
            }

            ImageView actionButton = (ImageView) convertView.findViewById(R.id.action_button);
            TextView surfaceName = (TextView) convertView.findViewById(R.id.surface_name);
            TextView surfaceArea = (TextView) convertView.findViewById(R.id.surface_area);

            final PaintCalculator.Surface surface = getItem(position);

            // Begin selecting the add and remove images
            int addButtonResource = R.drawable.ic_add_button_light;
            int removeButtonResource = R.drawable.ic_remove_button_light;

            int[] styleAttributeList = {R.attr.addButtonDrawable, R.attr.removeButtonDrawable};
            // The theme's addButtonDrawable and removeButtonDrawable attributes override the light
            // defaults; getResourceId falls back to the default when the theme does not set one.
            TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(styleAttributeList);

            addButtonResource = typedArray.getResourceId(0, addButtonResource);
            removeButtonResource = typedArray.getResourceId(1, removeButtonResource);
            // The TypedArray must be recycled once both values are read.
            typedArray.recycle();
            // END Selecting add and remove images

            // Add surface row
            if (surface == PaintCalculator.Surface.EMPTY) {
                actionButton.setImageDrawable(getResources().getDrawable(addButtonResource));
                actionButton.setContentDescription(getString(R.string.image_view_add_surface));
                // Need to disable any previously created click listener
                actionButton.setOnClickListener(null);
                surfaceName.setText(R.string.paint_calc_add_surface);
                // Clears area text left behind when a surface row's view is recycled as the add
                // row.
                surfaceArea.setText(null);
            } else {
                actionButton.setImageDrawable(getResources().getDrawable(removeButtonResource));
                actionButton.setContentDescription(getString(R.string.image_view_remove_surface));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the surface captured for this row rather than a position, so the
                        // listener stays tied to that surface.
                        confirmDeletion(surface);
                    }
                });
                surfaceName.setText(getString(R.string.paint_calc_surface_label, surface.getIndex()));
                // The unit type picks the metric or imperial format string, and the area value
                // comes from the calculator.
                surfaceArea.setText(getString(unitType == PaintCalculator.UnitType.METRIC ? R.string.paint_calc_metric_area : R.string
                        .paint_calc_imperial_area,
                        paintCalculator.getAreaOfSurface(surface)));
            }

            return convertView;
        }
    }
}
