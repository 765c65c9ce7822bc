package com.norsazo.cooper.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Utility methods assisting with the process of the user picking a colour within Cooper.
 *
 * A fragment can be flagged to provide a colour result, either directly or when the hosting activity was started
 * with the choose colour intent action. When a colour is picked in such a fragment, the fragment should call
 * ColourPicking.onFragmentFinishedWithColourId, which notifies the hosting activity if it implements
 * ColourPicking.ColourPickingListener.
 */
public class ColourPicking
{
    private static final String PROVIDE_COLOUR_RESULT = "com.norsazo.cooper.provide_colour_result";

    private ColourPicking()
    {
    }

    public interface ColourPickingListener
    {
        void onFragmentFinishedWithColourId(int colourId);
    }

    public interface ColourPickingReceiver
    {
        void receivedPickedColourId(int colourId);
    }

    /**
     * Keeps any arguments already on the fragment and only adds the flag. Must be called before
     * the fragment is attached, since setArguments is refused once the fragment's state is saved.
     */
    public static void setFragmentShouldProvideColourResult(Fragment fragment)
    {
        Bundle args = fragment.getArguments();

        if (args == null)
        {
            args = new Bundle();
        }
        args.putBoolean(PROVIDE_COLOUR_RESULT, true);
        fragment.setArguments(args);
    }

    /**
     * Does nothing when the fragment is detached (null activity) or when the host does not
     * implement ColourPickingListener. The pick is then silently dropped.
     */
    public static void onFragmentFinishedWithColourId(Fragment target, int colourId)
    {
        Activity activity = target.getActivity();

        if (activity instanceof ColourPickingListener)
        {
            ((ColourPickingListener) activity).onFragmentFinishedWithColourId(colourId);
        }
    }

    /**
     * Copies the activity-level choose colour request onto the fragment, so the fragment can check
     * shouldProvideColourResult(Fragment) without looking at the intent.
     */
    public static void applyChooseColourIntentAction(Activity activity, Fragment fragment)
    {
        if ("com.norsazo.actions.CHOOSE_COLOUR".equals(activity.getIntent().getAction()))
        {
            setFragmentShouldProvideColourResult(fragment);
        }
    }

    public static boolean shouldProvideColourResult(Activity activity)
    {
        return "com.norsazo.actions.CHOOSE_COLOUR".equals(activity.getIntent().getAction());
    }

    public static boolean shouldProvideColourResult(Fragment fragment)
    {
        // False when the fragment has no arguments or the flag was never set.
        Bundle args = fragment.getArguments();

        return args != null && args.getBoolean(PROVIDE_COLOUR_RESULT, false);
    }
}
