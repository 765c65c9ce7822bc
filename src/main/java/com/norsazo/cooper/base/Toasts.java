package com.norsazo.cooper.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norsazo.cooper.R;

public final class Toasts
{
    private Toasts()
    {
    }

    /**
     * Shows a Toast that is at the top of the screen and spans the entire width.
     *
     * @param ctx a context used for constructing view popup
     * @param msgId resource id of a message to show
     */
    public static void showProminentToast(Context ctx, int msgId)
    {

        showProminentToast(ctx, msgId, Toast.LENGTH_SHORT);
    }

    public static void showProminentToast(Context ctx, int msgId, int duration)
    {
        showProminentToast(ctx, ctx.getString(msgId), duration);
    }

    public static void showProminentToast(Context ctx, String msg)
    {
        showProminentToast(ctx, msg, Toast.LENGTH_SHORT);
    }
    /**
     * Shows a Toast that is at the top of the screen and spans the entire width.
     *
     * @param ctx a context used for constructing view popup
     * @param msg message to show
     */
    public static void showProminentToast(Context ctx, String msg, int duration)
    {
        // The layout is inflated with a null parent, so its own root layout params are ignored and
        // the toast gravity decides the width.
        final LayoutInflater inflater = LayoutInflater.from(ctx);
        final View layout = inflater.inflate(R.layout.timed_full_width_toast_popup, null);
        final TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);

        // Builds the toast on the application context so it does not hold on to an activity that
        // may close while it shows.
        final Toast toast = new Toast(ctx.getApplicationContext());
        // FILL_HORIZONTAL together with TOP gives the full-width banner at the top of the screen.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
