/*
 * Lays out one styled button per social interaction as a grid of equal-size cells inside a
 * RelativeLayout. setSocialInteractions replaces the children. Each onMeasure then works out the
 * cell width from the available width and sizes the view to fit its rows. It also positions every
 * child through its layout margins before RelativeLayout measures them. Cell height and the gap
 * come from dimension resources read once in the constructor.
 */
package com.norsazo.cooper.connect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.views.CooperActionButton;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Creates grid of social action buttons.
 */
public class SocialButtonsGridView extends RelativeLayout {

    /**
     * Gap in pixels between neighbouring cells, both across and down; it is also added to the view
     * width when counting how many cells fit in a row.
     */
    private int buttonSeparation;

    /**
     * Starts at the maximum-width resource and is recomputed by getButtonWidth on each measure, so
     * the child margins follow the latest measure pass.
     */
    private int buttonWidth;

    private int buttonHeight;

    public SocialButtonsGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buttonSeparation = getContext().getResources().getDimensionPixelOffset(R.dimen.connect_action_button_margin);
        buttonWidth = getContext().getResources().getDimensionPixelSize(R.dimen.connect_action_button_max_width);
        buttonHeight = getContext().getResources().getDimensionPixelSize(R.dimen.connect_action_button_height);
    }

    public void setSocialInteractions(final List<SocialInteractions.SocialInteraction> socialInteractions) {
        Preconditions.checkNotNull(socialInteractions, "Social interactions cannot be null");
        // Clearing first makes each call replace the old buttons; list order becomes grid order,
        // left to right, then top to bottom.
        removeAllViews();
        for (final SocialInteractions.SocialInteraction interaction : socialInteractions) {
            final CooperActionButton interactionButton = new CooperActionButton(getContext(), null);
            interactionButton.setBackgroundColor(interaction.getInteractionColour());
            interactionButton.setBackgroundShape(CooperActionButton.BackgroundShape.STYLED);
            interactionButton.setTitle(interaction.getInteractionTitle());
            interactionButton.setIconDrawable(interaction.getInteractionIcon());
            interactionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    interaction.getOnClickRunnable().run();
                }
            });
            // Added without layout params, so RelativeLayout supplies default
            // RelativeLayout.LayoutParams, which setChildLayoutParams later casts and edits.
            addView(interactionButton);
        }
    }

    /**
     * Keeps the maximum width while two buttons and one gap fit, otherwise halves what is left
     * after one gap. Example: max 300, gap 20, view 500: 620 > 500, so the width is (500 - 20) / 2
     * = 240.
     */
    private int getButtonWidth(final int viewWidth) {
        int maxButtonWidth = getContext().getResources().getDimensionPixelSize(R.dimen.connect_action_button_max_width);
        if (viewWidth < maxButtonWidth * 2 + buttonSeparation) {
            maxButtonWidth = (viewWidth - buttonSeparation) / 2;
        }
        return maxButtonWidth;
    }

    private int getLeftMarginOfButton(final int column) {
        return (buttonWidth + buttonSeparation) * column;
    }

    private int getTopMarginOfButton(final int row) {
        return (buttonHeight + buttonSeparation) * row;
    }

    /**
     * Reads getMeasuredWidth, so it has to run after setMeasuredDimension in onMeasure.
     */
    private void setChildLayoutParams() {
        int column = 0, row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
            params.width = buttonWidth;
            params.height = buttonHeight;
            params.leftMargin = getLeftMarginOfButton(column);
            params.topMargin = getTopMarginOfButton(row);
            // On a wrap the button goes to column 0 of the next row. The column++ below then makes the
            // next button column 1.
            if (params.leftMargin + params.width > getMeasuredWidth()) {
                // Example: width 240, gap 20, view 500: the third button would span 520 to 760,
                // past 500, so it starts row 1 at margin 0.
                column = 0;
                row++;
                params.leftMargin = getLeftMarginOfButton(column);
                params.topMargin = getTopMarginOfButton(row);
            }
            column++;
            child.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMeasurement = MeasureSpec.getSize(widthMeasureSpec);
        buttonWidth = getButtonWidth(widthMeasurement);
        // Adding one gap to the width lets the last cell in a row drop its trailing gap: with the
        // numbers above, (20 + 500) / (240 + 20) = 2 per row.
        final int buttonsPerRow = (buttonSeparation + widthMeasurement) / (buttonWidth + buttonSeparation);
        final int numberOfRows = (int) Math.ceil((double) getChildCount() / buttonsPerRow);
        // Rows times the cell pitch, less the gap under the last row. For 5 buttons of height 100:
        // ceil(5 / 2) = 3 rows and 3 * 120 - 20 = 340 pixels. resolveSize then fits this to the
        // height spec.
        final int desiredHeight = (buttonHeight + buttonSeparation) * numberOfRows - buttonSeparation;
        setMeasuredDimension(resolveSize(widthMeasurement, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
        // Child params are set before super.onMeasure so RelativeLayout measures and places the
        // children with the new widths and margins.
        setChildLayoutParams();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
