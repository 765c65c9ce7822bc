/*
 * Base for content fragments: analytics is injected in onCreate from the host activity's
 * application and reported in onResume, and attach and detach go through CooperFragmentUtils. It
 * also provides menu helpers and AnimatedSaveCallback. That callback lets the saved-items
 * repository ask whether to save, routes coloured products to a confirmation screen when the paint
 * calculator is enabled, and animates a saved view toward the saved-items menu item before
 * refreshing badges.
 */
package com.norsazo.cooper.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.R;
import com.norsazo.cooper.animation.ViewAnimator;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.product.ProductSaveConfirmationFragment;
import com.norsazo.saveditems.Saveable;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements CooperFragment {

    protected CooperFragmentListener listener = CooperFragmentUtils.DUMMY_LISTENER;

    @Inject Analytics analytics;

    protected Analytics getAnalytics() {
        return analytics;
    }

    @Override
    public void setListener(CooperFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CooperFragmentUtils.onAttach(this, activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CooperFragmentUtils.onDetach(this);
    }

    public abstract String getAnalyticsName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CooperApplication.get(getActivity()).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().trackViewStarting(getAnalyticsName());
    }

    protected void updateMenuIcons() {
        CooperFragmentUtils.updateMenuIcons(this);
    }

    /**
     * Expects a menu that already holds the base saved-items and search items, since the findItem
     * results are used without a null check.
     */
    public void hideBaseMenuItems(Menu menu) {
        menu.findItem(R.id.menu_saveditems).setVisible(false);
        menu.findItem(R.id.menu_search).setVisible(false);
    }

    /**
     * Non-static inner class so it can reach getActivity, listener and updateMenuIcons of the
     * enclosing fragment; the final overrides leave only onSaved and onRemoved to subclasses.
     */
    protected abstract class AnimatedSaveCallback implements SavedItemsRepository.SaveCallback {

        private final View viewToAnimate;

        public AnimatedSaveCallback(View viewToAnimate) {
            this.viewToAnimate = viewToAnimate;
        }

        protected abstract void onSaved();
        protected abstract void onRemoved();

        @Override
        public final boolean shouldSave(Saveable saveable) {

            boolean shouldSave = true;

            // A non-empty measurement-units string counts as the paint calculator being enabled.
            boolean paintCalculatorEnabled = getActivity().getString(R.string.paintCalculatorMeasurementUnits).length() > 0;

            // Coloured products then go to ProductSaveConfirmationFragment with the product code
            // and colour id, and returning false stops the save here; any other saveable is saved
            // directly.
            if (saveable instanceof SavedItemsRepository.ProductWithColour && paintCalculatorEnabled) {
                SavedItemsRepository.ProductWithColour product = (SavedItemsRepository.ProductWithColour) saveable;
                ProductSaveConfirmationFragment saveConfirmationFragment = new ProductSaveConfirmationFragment();
                saveConfirmationFragment.setArguments(ProductSaveConfirmationFragment.createArgsBundle(product.productCode, product.colour.getId()));
                listener.transitionToFragment(saveConfirmationFragment);
                shouldSave = false;
            }

            return shouldSave;
        }

        @Override
        public final void saved() {
            onSaved();
            // The badge refresh waits until the view has reached the saved-items menu item, so the
            // count changes as the animation lands.
            ViewAnimator.animateToView(viewToAnimate, getActivity().findViewById(R.id.menu_saveditems), new ViewAnimator.CompletionListener() {
                @Override
                public void finished() {
                    updateMenuIcons();
                }
            });
        }

        @Override
        public final void removed() {
            onRemoved();
            // Removal has no animation, so the badge refreshes at once.
            updateMenuIcons();
        }
    }
}
