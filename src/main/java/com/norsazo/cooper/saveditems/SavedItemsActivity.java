/*
 * Hosts the saved-items layout as a modal workflow. While this screen is open, it hides the menu
 * entry that leads to saved items.
 */
package com.norsazo.cooper.saveditems;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;

public class SavedItemsActivity extends BaseActivity {

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_items);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean result = super.onPrepareOptionsMenu(menu);

        // findItem returns null when the menu has no such entry, so the flag is only forced to
        // true when the item exists. Returning true from onPrepareOptionsMenu keeps the menu
        // displayed.
        MenuItem savedItems = menu.findItem(R.id.menu_saveditems);
        if (savedItems != null) {
            savedItems.setVisible(false);
            result = true;
        }
        return result;
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }
}
