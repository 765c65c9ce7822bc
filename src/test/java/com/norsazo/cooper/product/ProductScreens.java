package com.norsazo.cooper.product;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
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
        View view = find(root, text);
        assertNotNull("nothing shows " + text + " in " + texts(root), view);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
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

    /** Every visible text under a view (a dialog's window, say), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    texts.addAll(texts(group.getChildAt(i)));
                }
            }
        }
        return texts;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity the app starts, waited for while background work goes on. */
    public static Intent nextStartedActivity() {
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
