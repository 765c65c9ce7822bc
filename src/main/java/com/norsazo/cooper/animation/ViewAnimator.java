package com.norsazo.cooper.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * This class performs a "mini tweener" animation on a view: a snapshot of the view shrinks
 * and fades while moving along a curve from its current location to another view's location.
 */
public final class ViewAnimator {

    private ViewAnimator() {
        // Prevents instantiation of this class.
    }

    /**
     * Only a ViewGroup root can host the overlay snapshot; otherwise the listener is called at
     * once without animating, so callers always get exactly one completion.
     */
    public static void animateToView(View viewToAnimate, View destinationView, CompletionListener completion) {
        View rootView = viewToAnimate.getRootView();
        if (rootView instanceof ViewGroup) {
            animate(viewToAnimate, (ViewGroup) rootView, destinationView, completion);
        } else {
            completion.finished();
        }
    }

    private static void animate(View viewToAnimate, final ViewGroup contentView, View destinationView, final CompletionListener completion) {
        // Clone the view that is going to be animated.
        final ImageView imageView = new ImageView(viewToAnimate.getContext());
        // The snapshot is added to the root view so it can move outside the bounds of the original
        // view's parent.
        imageView.setImageBitmap(createSnapshotOfView(viewToAnimate));
        contentView.addView(imageView, layoutParametersForAbsolutePosition(viewToAnimate, contentView));

        // Get location of destination (middle of the destination view):
        int[] destinationViewLocation = new int[2];
        destinationView.getLocationOnScreen(destinationViewLocation);
        int[] viewToAnimateLocation = new int[2];
        viewToAnimate.getLocationOnScreen(viewToAnimateLocation);

        // Offset between the two view centres, used as a translation from the start. For example,
        // a 100 px view at x 0 and a 40 px target at x 300 gives 300 + 20 - (0 + 50) = 270.
        // Integer halves truncate odd sizes.
        float endX = destinationViewLocation[0] + destinationView.getWidth() / 2 - (viewToAnimateLocation[0] + viewToAnimate.getWidth() / 2);
        float endY = destinationViewLocation[1] + destinationView.getHeight() / 2 - (viewToAnimateLocation[1] + viewToAnimate.getHeight() / 2);

        // Set up Animation Path:
        AnimatorPath animationPath = new AnimatorPath();
        animationPath.moveTo(0, 0);
        // Both control points sit half a view height above the start, so the snapshot first rises
        // and then arcs down to the target.
        animationPath.curveTo(0, -viewToAnimate.getHeight() / 2, 0, -viewToAnimate.getHeight() / 2, endX, endY);

        // Target exposing an "imageLoc" property that moves the snapshot along the path.
        Object animationTarget = new Object() {
            // Called by ObjectAnimator through reflection from the "imageLoc" property name;
            // renaming this method breaks the animation at runtime.
            public void setImageLoc(PathPoint newLoc) {
                imageView.setTranslationX(newLoc.mX);
                imageView.setTranslationY(newLoc.mY);
            }
        };

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.02f),
                ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.02f),
                ObjectAnimator.ofObject(animationTarget, "imageLoc", new PathEvaluator(), animationPath.getPoints().toArray())
        );
        // The overlay is removed before the listener is called, so it never stays on screen after
        // completion.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.removeView(imageView);
                completion.finished();
            }
        });
        // All four animators share this one-second duration.
        set.setDuration(1000).start();
    }

    /**
     * Builds layout parameters that place a view of the same size at the view's position inside the container.
     * @param viewToAnimate view whose size and screen position are used
     * @param containerView container the parameters are relative to
     * @return FrameLayout#LayoutParams matching the absolute screen position of viewToAnimate
     */
    private static FrameLayout.LayoutParams layoutParametersForAbsolutePosition(View viewToAnimate, ViewGroup containerView) {
        // Keeps the original size; scaling later shrinks the snapshot to 2 percent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewToAnimate.getWidth(), viewToAnimate.getHeight());
        // Get animateView's absolute position
        int[] startLocation = new int[2];
        viewToAnimate.getLocationOnScreen(startLocation);

        // Position the new view on top of the image (for animation).
        int[] locationAnimatedParent = new int[2];
        containerView.getLocationOnScreen(locationAnimatedParent);

        // Margins are relative to the container, so its own screen offset is subtracted, for
        // example a view at y 300 in a root at y 75 gets topMargin 225.
        lp.leftMargin = startLocation[0] - locationAnimatedParent[0];
        lp.topMargin = startLocation[1] - locationAnimatedParent[1];
        return lp;
    }

    /**
     * Builds an image of the specified view
     * @param viewToAnimate view to draw
     * @return bitmap of the view's current appearance
     */
    private static Bitmap createSnapshotOfView(View viewToAnimate) {
        // A view that has not been laid out has width or height 0, and createBitmap throws for
        // that.
        Bitmap bitmap = Bitmap.createBitmap(viewToAnimate.getWidth(), viewToAnimate.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        viewToAnimate.draw(canvas);
        return bitmap;
    }

    public interface CompletionListener {
        void finished();
    }
}
