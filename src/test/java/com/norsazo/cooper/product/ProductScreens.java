/*
 * Gathers the screen helpers that the product tests share, built on AppStart's text search and
 * looper control. tap climbs from the matched text to a view that can take the click.
 * nextStartedActivity polls the shadow application instead of reading it once, since the start may
 * come only after background work. The class holds no state, and its private constructor keeps it
 * from being created.
 */
package com.norsazo.cooper.product;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the product, search and scan tests do on the screen: find the shown fragment, tap a text
 * as a user does, and catch the activity the app starts next.
 */
public final class ProductScreens {
    private ProductScreens() {
    }

    /** The fragment the home screen shows in its frame. */
    public static Fragment shown(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    /**
     * Taps the first visible text starting with the given one: as a list row when it sits in a
     * list, otherwise on the nearest clickable view that holds it. Then runs the main looper.
     */
    public static void tap(View root, String text) {
        View view = AppStart.find(root, text);
        assertNotNull("nothing shows " + text + " in " + AppStart.texts(root), view);
        // Climbs until it reaches a clickable view or a direct child of an AdapterView. A parent
        // that is not a View ends the test with an exception.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A list row is clicked through the list, with its position and item id, so the list's
        // item listener runs rather than the row's own click.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        AppStart.idle();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The next activity the app starts, waited for while background work goes on. */
    public static Intent nextStartedActivity() {
        // A one-element array lets the anonymous Callable pass the intent out. Each poll takes one
        // start from the queue, so the first intent found is returned.
        final Intent[] next = new Intent[1];
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
