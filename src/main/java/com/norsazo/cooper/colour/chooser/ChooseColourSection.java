/*
 * Serves as the base for the rows of the colour chooser. Each subclass builds its own view in
 * getView and reports user choices through a ChooseColourSectionListener, which
 * ChooseColourFragment implements and passes in.
 */
package com.norsazo.cooper.colour.chooser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.colour.collection.Collection;

public abstract class ChooseColourSection {

  public static interface ChooseColourSectionListener {
    void onColourPickedWithId(int colourId);
    void onCollectionPicked(Collection collection);
    void onPalettePickedWithId(String paletteId);
    void onBrowsePalette();
    void onPickColour();
    void onConnectCapsure();
    void onSearch();
  }
  
  private final Context ctx;
  private final ChooseColourSectionListener listener;    
  
  public ChooseColourSection(Context ctx, ChooseColourSectionListener listener) {
    this.ctx = ctx;
    this.listener = listener;
  }
  
  protected Context getContext() {
    return ctx;
  }
  
  /**
   * With no listener, a fresh no-op listener is returned on each call, so subclasses can fire
   * callbacks without null checks and the events are simply dropped.
   */
  protected ChooseColourSectionListener getListener() {
    if (listener != null)
      return listener;
    
    // If there isn't an listener configured then return the no-op listener
    return new ChooseColourSectionListener() {
      @Override public void onColourPickedWithId(int colourId) {}
      @Override public void onCollectionPicked(Collection collection) {}
      @Override public void onPalettePickedWithId(String paletteId) {}
      @Override public void onBrowsePalette() {}
      @Override public void onPickColour() {}
      @Override public void onConnectCapsure() {}
      @Override public void onSearch() {}
    };
  }
    
  /**
   * Package-private; ChooseColourAdapter calls it with a recycled convertView, and
   * ChooseColourFragment calls it with null.
   */
  abstract View getView(View convertView, ViewGroup parent);
}
