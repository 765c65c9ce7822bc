/*
 * Hosts the app settings screen. It picks a light or dark theme from a boolean resource, injects
 * itself, shows ApplicationSettingsFragment as the whole content, and lets the action bar's up
 * button close it. Its setTitle override wraps every title in a span using the title typeface from
 * the injected repository.
 */
package com.norsazo.cooper.connect;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;

import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.TypefaceSpan;
import com.norsazo.cooper.infrastructure.TypefaceRepository;

import javax.inject.Inject;

public class ApplicationSettingsActivity extends PreferenceActivity {

    @Inject
    TypefaceRepository typefaceRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is chosen before super.onCreate so that it is in effect when the activity's
        // views are built.
        if (getResources().getBoolean(R.bool.useLightInterface)) {
            setTheme(R.style.Theme_dulux_Light);
        } else {
            setTheme(R.style.Theme_dulux_Dark);
        }

        super.onCreate(savedInstanceState);

        // Injection must come before the setTitle call below, because the override reads
        // typefaceRepository.
        CooperApplication.get(this).inject(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new ApplicationSettingsFragment())
                .commit();

        // Re-applies the current title so it goes through the override and gets the typeface span.
        setTitle(getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        ActionBar actionBar = getActionBar();
        // With no action bar, only the plain title set by super is kept.
        if (actionBar != null) {
            SpannableString titleSpannable = new SpannableString(title);
            titleSpannable.setSpan(new TypefaceSpan(typefaceRepository.getTypefaceForTitle(TypefaceRepository.TypefaceVariant.NORMAL)),
                    0, titleSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            actionBar.setTitle(titleSpannable);
        }

    }
}
