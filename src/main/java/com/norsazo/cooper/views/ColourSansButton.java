/*
 * Button whose typeface comes from the injected TypefaceRepository, with the variant taken from
 * the typefaceVariant XML attribute and NORMAL as the default. Both constructors share
 * commonConstructor, which injects first because the repository is used at its end; in the layout
 * editor nothing is injected or changed.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.TypefaceRepository;

import javax.inject.Inject;

/**
 * A button styled using the correct ColourSans typefaces.
 */
public class ColourSansButton extends Button {
    @Inject
    TypefaceRepository typefaceRepository;

    public ColourSansButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        commonConstructor(context, attrs);
    }

    public ColourSansButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        commonConstructor(context, attrs);
    }

    private void commonConstructor(Context context, AttributeSet attrs) {
        if (!this.isInEditMode()) {
            CooperApplication.get(context).inject(this);

            TypedArray styleableAttributes = context.obtainStyledAttributes(attrs, R.styleable.Typeface);

            // The integer is used as an index into TypefaceVariant.values(), so the XML values
            // must follow the enum's declaration order.
            int fontVariantIndex = styleableAttributes.getInt(
                    R.styleable.Typeface_typefaceVariant,
                    TypefaceRepository.TypefaceVariant.NORMAL.ordinal());

            styleableAttributes.recycle();

            setTypeface(typefaceRepository.getTypefaceForTitle(TypefaceRepository.TypefaceVariant.values()[fontVariantIndex]));
        }
    }
}
