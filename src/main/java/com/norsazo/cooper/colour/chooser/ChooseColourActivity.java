/*
 * Hosts the colour chooser in a frame built in code. On first creation it adds a
 * ChooseColourFragment whose arguments come from the launching intent, then swaps in follow-on
 * fragments on a back stack as the fragments request them. A colour id chosen in a fragment ends
 * the activity, either with that id as the result or plainly, as ColourPicking decides. A colour
 * id returned from the search screen always ends it with that id as the result, and the options
 * menu's search item starts that search.
 */
package com.norsazo.cooper.colour.chooser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.CooperFragmentListener;
import com.norsazo.cooper.base.Extras;

public class ChooseColourActivity extends BaseActivity implements CooperFragmentListener,
                                                                  ColourPicking.ColourPickingListener
{
  @Override
  public String getAnalyticsName() {
    return null;
  }

  /**
   * Always marks the fragment as started from the visualizer; the caller only states whether a
   * colour is already set, which decides whether the remove-colour menu item is shown.
   */
  public static Intent createIntent(final Context ctx, final boolean hasExistingColour) {
    final Intent intent = new Intent(ctx, ChooseColourActivity.class);
    intent.putExtras(ChooseColourFragment.createArgsBundle(true, hasExistingColour));
    return intent;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Create main frame
    FrameLayout mainFrame = new FrameLayout(this);
    // The id gives the code-built frame a container that the add and replace transactions below
    // can target.
    mainFrame.setId(R.id.fragment_frame);
    setContentView(mainFrame);

    // After recreation the fragment manager restores the existing fragments itself, so adding one
    // here again would stack a second chooser on top.
    if (savedInstanceState == null) {
      ChooseColourFragment colourFragment = new ChooseColourFragment();
      setFragmentArgsFromIntent(colourFragment);
      ColourPicking.applyChooseColourIntentAction(this, colourFragment);

      getSupportFragmentManager().beginTransaction()
                                 .add(R.id.fragment_frame, colourFragment)
                                 .commit();
    }
  }

  @Override
  protected void onActivityResult(final int requestCode,
                                  final int resultCode,
                                  final Intent colourIdIntent) {
    // Only the search request code is handled here; a cancelled result is ignored and the activity
    // stays open. Every other code goes to the base class.
    if (requestCode == REQUEST_SEARCH) {
      if (resultCode == RESULT_OK) {
        int colourId = Extras.colourIdFromResult(colourIdIntent);
        Extras.finishWithResultFromColourId(this, colourId);
      }
    } else
      super.onActivityResult(requestCode, resultCode, colourIdIntent);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    MenuInflater mi = getMenuInflater();
    mi.inflate(R.menu.visualizer_choose_colour_action_bar, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled;
    if (item.getItemId() == R.id.menu_search) {
      onSearch();
      handled = true;
    } else
      handled = super.onOptionsItemSelected(item);

    return handled;
  }

  @Override
  public void onFragmentFinishedWithColourId(final int colourId) {
    if (ColourPicking.shouldProvideColourResult(this)) {
      Extras.finishWithResultFromColourId(this, colourId);
    } else {
      finish();
    }
  }

  @Override
  public void transitionToFragment(final Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Adding to the back stack lets the back button, or onFragmentFinished, return to the fragment
    // being replaced.
    fragmentManager.beginTransaction()
                   .replace(R.id.fragment_frame, fragment, null)
                   .addToBackStack(null)
                   .commit();
  }

  @Override
  public void onFragmentFinished() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // popBackStack only queues the pop; running the pending transactions makes the previous
    // fragment current before this method returns.
    fragmentManager.popBackStack();
    fragmentManager.executePendingTransactions();
  }

  @Override
  public void onSearch() {
    startSearch();
  }

  @Override
  public void refreshTitle() {
    // No title at the moment.
  }

  @Override
  public int getPreferredOrientation() {
    return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
  }
}
