/*
 * Text view whose typeface comes from the injected TypefaceRepository, with the variant taken from
 * the typefaceVariant XML attribute and NORMAL as the default. Injection in commonConstructor must
 * come before the typeface lookup, and it is skipped in the layout editor.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.TypefaceRepository;

import javax.inject.Inject;

/**
 * A text view styled using the correct ColourSans typefaces.
 */
public class ColourSansTextView extends TextView {
    @Inject
    TypefaceRepository typefaceRepository;

    public ColourSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        commonConstructor(context, attrs);
    }

    public ColourSansTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        commonConstructor(context, attrs);
    }

    private void commonConstructor(Context context, AttributeSet attrs) {
        if (!this.isInEditMode()) {
            CooperApplication.get(context).inject(this);

            TypedArray styleableAttributes = context.obtainStyledAttributes(attrs, R.styleable.Typeface);

            // The integer indexes TypefaceVariant.values(), so the XML values must match the
            // enum's order.
            int fontVariantIndex = styleableAttributes.getInt(
                    R.styleable.Typeface_typefaceVariant,
                    TypefaceRepository.TypefaceVariant.NORMAL.ordinal());

            styleableAttributes.recycle();

            setTypeface(typefaceRepository.getTypefaceForTitle(TypefaceRepository.TypefaceVariant.values()[fontVariantIndex]));
        }
    }

    /**
     * In edit mode the repository is never injected, so this is only usable on views created
     * outside the layout editor.
     */
    public void setTypefaceVariant(TypefaceRepository.TypefaceVariant variant) {
        setTypeface(typefaceRepository.getTypefaceForTitle(variant));
    }
}
