/*
 * Shows a dialog of palette icons, with one tappable image per palette id. It reports either the
 * chosen id or a cancel to the fragment that opened it. The ids travel in the arguments and the
 * listener is the target fragment, so both come back if the system recreates the dialog. onCreate
 * reads the ids before onCreateDialog builds one button per id, and onResume sets the window width
 * once the dialog exists.
 */
package com.norsazo.cooper.colour;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseDialogFragment;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.infrastructure.BitmapMasker;
import com.norsazo.cooper.infrastructure.LocalBitmapLoader;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ColourPaletteSelectionDialogFragment extends BaseDialogFragment {

    /**
     * These are the callbacks to the target fragment: one for a tapped palette and one for the
     * cancel button.
     */
    public interface ColourPaletteSelectionListener {
        void onPaletteIdSelected(String paletteId);
        void onCancelPaletteSelection();
    }

    private List<String> paletteIds;

    @Override
    public String getAnalyticsName() {
        return "ColourPaletteSelection";
    }

    /**
     * This no-op listener is used when the target fragment is missing or does not implement the
     * interface, so the click handlers never need a null check.
     */
    private static final ColourPaletteSelectionListener DUMMY_LISTENER = new ColourPaletteSelectionListener() {
        @Override public void onCancelPaletteSelection() {}
        @Override public void onPaletteIdSelected(String paletteId) {}
    };

    /**
     * The bound on T forces callers to pass a fragment that also implements the listener; the ids
     * are copied into an ArrayList because putStringArrayList takes only an ArrayList.
     */
    public static <T extends Fragment & ColourPaletteSelectionListener> ColourPaletteSelectionDialogFragment newInstance(List<String> paletteIds, T dialogListener) {
        ColourPaletteSelectionDialogFragment fragment = new ColourPaletteSelectionDialogFragment();

        Bundle args = new Bundle();
        args.putStringArrayList("com.norsazo.cooper.PALETTE_IDS", Lists.newArrayList(paletteIds));
        fragment.setArguments(args);
        fragment.setTargetFragment(dialogListener, 0);
        return fragment;
    }

    private ColourPaletteSelectionListener getDialogListener() {
        Fragment targetFragment = getTargetFragment();
        // The listener is looked up on every call instead of cached, so it follows a target
        // restored after recreation; a null target fails instanceof and falls back to
        // DUMMY_LISTENER.
        return targetFragment instanceof ColourPaletteSelectionListener
                ? (ColourPaletteSelectionListener) targetFragment
                : DUMMY_LISTENER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            paletteIds = args.getStringArrayList("com.norsazo.cooper.PALETTE_IDS");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.choose_palette_dialog_width);
        // The width comes from a dimension resource and the height wraps the icons; this is set
        // here because the dialog and its window exist by onResume.
        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = AlertDialogs.newCustomTitleBuilder(getActivity(), getString(R.string.title_choose_palette_dialog), 0);

        // The view is inflated with a null parent because the AlertDialog attaches it later
        // through setView.
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_palette, null);

        final ViewGroup paletteLayout = (ViewGroup) contentView.findViewById(R.id.palette_layout);

        // One button is built per id in list order, so paletteIds must already have been set in
        // onCreate.
        for(String paletteId : paletteIds) {
            paletteLayout.addView(createPaletteButton(paletteId));
        }

        builder.setView(contentView);
        builder.setNegativeButton(R.string.button_choose_palette_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CancelSelectingPalette", null);
                getDialogListener().onCancelPaletteSelection();
            }
        });

        return builder.create();
    }

    private View createPaletteButton(final String paletteId) {
        final ImageView paletteImage = new ImageView(getActivity());

        // getDimensionPixelSize rounds the width, while getDimensionPixelOffset truncates the
        // height and the margin.
        int width = getResources().getDimensionPixelSize(R.dimen.choose_palette_image_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.choose_palette_image_height);
        int margin = getResources().getDimensionPixelOffset(R.dimen.choose_palette_image_margin);

        final LinearLayout.LayoutParams paletteButtonLayoutParams = new LinearLayout.LayoutParams(width, height);
        paletteButtonLayoutParams.setMargins(margin, margin, margin, margin);

        paletteImage.setLayoutParams(paletteButtonLayoutParams);

        paletteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the negative button, a palette tap is a plain view click, so the dialog
                // does not close by itself here.
                getDialogListener().onPaletteIdSelected(paletteId);
            }
        });

        // Example: palette id p1 gives palette/p1_palette_icon.png, which is passed through
        // BitmapMasker as a Picasso transformation before display.
        String paletteIconPath = String.format("palette/%s_palette_icon.png", paletteId);
        // Picasso loads the image asynchronously, so the button is returned at once and its image
        // appears later.
        Picasso.with(getActivity())
                .load(LocalBitmapLoader.getUriForBitmapFromAssets(getActivity(), paletteIconPath))
                .transform(new BitmapMasker(getActivity()))
                .into(paletteImage);

        return paletteImage;
    }
}
