package com.norsazo.cooper.stockist;

import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Holds the user's selected product range in the SharedPreferences named "Default".
 */
public final class StockistPreferences {
  private static final String SELECTED_PRODUCT_RANGE =
      "com.norsazo.cooper.SELECTED_PRODUCT_RANGE";

  private SharedPreferences sharedPreferences;

  @Inject
  public StockistPreferences(@Named("Default") final SharedPreferences sharedPreferences) {
    this.sharedPreferences = sharedPreferences;
  }

  /**
   * Set the user's currently selected product range.
   *
   * @param selectedProductRange The user's currently selected product range.
   * @return True if the product range has changed, false if not.
   */
  public boolean setSelectedProductRange(final String selectedProductRange) {
    // Null to null counts as no change, while a stored value to null counts as one. The preference
    // is written only when this is true.
    boolean hasChangedProductRange = (getSelectedProductRange() == null && selectedProductRange != null) ||
        (getSelectedProductRange() != null && !getSelectedProductRange().equals(selectedProductRange));

    if (hasChangedProductRange) {
      // apply() writes in the background, but the next getSelectedProductRange already returns the
      // new value.
      sharedPreferences.edit().putString(SELECTED_PRODUCT_RANGE, selectedProductRange).apply();
    }

    return hasChangedProductRange;
  }

  /**
   * Get the user's currently selected product range.
   *
   * @return The user's currently selected product range.
   */
  public String getSelectedProductRange() {
    return sharedPreferences.getString(SELECTED_PRODUCT_RANGE, null);
  }
}
