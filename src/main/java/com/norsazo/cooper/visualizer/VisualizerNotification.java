/*
 * Shows a rotatable text banner whose message may carry bracketed tokens, drawn as icons. A
 * [close] token is drawn as a styled dismiss label, and with it a tap anywhere on the view clears
 * the notice. setNotice turns the text into spans, reapplies the stored orientation and fades the
 * view in; a null notice fades it out and drops the touch listener. The view starts hidden, so the
 * first notice fades in.
 */
package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.norsazo.cooper.R;

public class VisualizerNotification extends TextView implements Rotatable {

    /**
     * Padding in dp; the constructor converts it to pixels.
     */
    private final static float TEXT_PADDING = 10.f;
    private int orientation = 0;
    private boolean canDismissWithTap = false;

    public VisualizerNotification(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Convert dp value to pixels
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // densityDpi / 160 gives the dp-to-pixel scale: at 320 dpi this is 2 × 10 = 20 px, and at
        // 480 dpi it is 30 px.
        int padding = Math.round((metrics.densityDpi / 160f) * TEXT_PADDING);

        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.visualizer_notification_bg);

        // Starting GONE means the first setNotice runs the fade-in in show.
        setVisibility(GONE);
    }

    public void setNotice(int stringResource) {
        setNotice(getResources().getString(stringResource));
    }

    /* Public method to push a pretty notification to the notification view.
     * A null notice hides the view.
     *
     * messages can include tokens to insert icons in the appropriate place:
     * [tape], [camera], [tap], [long-press], [icon-off], [icon-on]
     * and [close] to insert a dismiss action.
     */
    public void setNotice(String pNotice) {

        // Dropping the listener stops the view from consuming touches after a [close] notice has
        // been cleared.
        if(pNotice == null){
            setOnTouchListener(null);
            hide();
        }else {
            // Build a spannable string from above string
            super.setText(getSpannableNotice(pNotice));

            // Set orientation so it is the right way up
            setOrientation(orientation);

            // Show the updated notification
            show();
        }
    }

    private class Range{
        public final int start, end;
        public Range(int start, int end){
            this.start = start;
            this.end   = end;
        }
    }

    private CharSequence getSpannableNotice(String pNotice){

        // Convert plain text to spannable string to allow inserting icons
        SpannableStringBuilder string = new SpannableStringBuilder(pNotice);

        // Look for in text tokens to put actions in the right place
        addIconToSpannableString(R.drawable.ic_vis_notice_masking_tape, string, "[tape]");
        addIconToSpannableString(R.drawable.ic_vis_notice_camera, string, "[camera]");
        addIconToSpannableString(R.drawable.ic_vis_notice_tap, string, "[tap]");
        addIconToSpannableString(R.drawable.ic_vis_notice_long_press, string, "[long-press]");
        addIconToSpannableString(R.drawable.ic_vis_notice_dark_mode_off, string, "[icon-off]");
        addIconToSpannableString(R.drawable.ic_vis_notice_dark_mode_on, string, "[icon-on]");

        replaceDismissTextAddingDismissAction(string);

        return string;
    }

    private void addIconToSpannableString(int pImageResource, SpannableStringBuilder pString, String pToken){

        // Only the first occurrence of the token is found, so a repeated token gets one icon and
        // its later copies stay plain text.
        int imagePos = pString.toString().indexOf(pToken);

        if(imagePos >= 0){

            final Drawable iconDrawable = getResources().getDrawable(pImageResource);
            if(iconDrawable != null){

                // Icons are sized from the current line height; for example, a 40 px line gives 60
                // px square icons.
                int imageSize = Math.round(getLineHeight() * 1.5f);

                iconDrawable.setBounds(0, 0, imageSize, imageSize);
                ImageSpan iconSpan = new ImageSpan(iconDrawable, ImageSpan .ALIGN_BASELINE);

                // The span covers the token's characters, so the icon is drawn in their place
                // while the token text itself stays in the string.
                pString.setSpan(iconSpan,
                           imagePos,
                           imagePos+pToken.length(),
                           0);
            }
        }
    }

    private void replaceDismissTextAddingDismissAction(SpannableStringBuilder pString){

        final String closeToken = "[close]";
        // As with icons, only the first [close] is handled.
        int closePos = pString.toString().indexOf(closeToken);

        if(closePos == -1){
            // Without a close token the view cannot be tapped to dismiss, even if an earlier
            // notice set a listener.
            setOnTouchListener(null);
        }else {

            // Unlike icon tokens, this token's text is really replaced, by the localized close
            // label carrying its own spans.
            pString.replace(closePos, closePos + closeToken.length(), getDismissSpannableString());

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Every touch event is consumed, but the notice clears only when the finger
                    // lifts, so a tap anywhere on the view dismisses it.
                    if( event.getActionMasked() == MotionEvent.ACTION_UP ){
                        setNotice((String)null);
                    }
                    return true;
                }
            });
        }
    }

    private SpannableString getDismissSpannableString(){

        String closeText = getResources().getString(R.string.visualizer_notification_close_action);

        SpannableString closeString = new SpannableString(closeText);

        StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
        // The italic, light grey and 0.8× size spans all cover the whole label, setting it apart
        // from the message text.
        closeString.setSpan(italicSpan, 0, closeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int lightGreyColour = getResources().getColor(R.color.ios_light_grey_color);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(lightGreyColour);
        closeString.setSpan(foregroundColorSpan, 0, closeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
        closeString.setSpan(relativeSizeSpan, 0, closeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return closeString;
    }


    @Override
    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public void setOrientation(int pOrientation) {
        // The rotation runs before the field is updated; setNotice passes the stored value back in
        // to reapply it to new text.
        Rotatables.rotateWithAnimation(this, pOrientation);
        this.orientation = pOrientation;
    }

    private AlphaAnimation getFadeAnimation(float pFromAlpha, float pToAlpha){
        AlphaAnimation fadeAnimation = new AlphaAnimation(pFromAlpha, pToAlpha);
        // fillAfter keeps the final alpha after the animation ends instead of snapping back.
        fadeAnimation.setFillAfter(true);
        return fadeAnimation;
    }

    private void show(){
        // A notice that is already visible is updated without fading in again.
        if(getVisibility() != View.VISIBLE){

            Animation fadeAnimation = getFadeAnimation(0.f, 1.f);
            fadeAnimation.setDuration(250);

            setVisibility(View.VISIBLE);
            startAnimation(fadeAnimation);
        }
    }

    private void hide(){

        if(getVisibility() == View.VISIBLE){

            Animation fadeAnimation = getFadeAnimation(1.f, 0.f);
            // The fade-out lasts 500 ms, twice the 250 ms fade-in.
            fadeAnimation.setDuration(500);

            startAnimation(fadeAnimation);
            setVisibility(View.GONE);
        }
    }
}
