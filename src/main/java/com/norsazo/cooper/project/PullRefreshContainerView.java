/*
 * A vertical LinearLayout that places a collapsible header above an AbsListView and turns a
 * downward drag at the top of the list into a pull-to-refresh. dispatchTouchEvent follows each
 * gesture, and actionMove decides whether a move event grows the header or goes to the list.
 * updateRefreshView sizes the header and moves the state from idle to pull to release. Letting go
 * in the release state slides the header closed step by step and then enters loading. Every state
 * change passes through changeState, which resizes the header and either calls the state listener
 * or, when there is none, updates the default TextView header itself.
 */
package com.norsazo.cooper.project;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.cooper.R;

public class PullRefreshContainerView extends LinearLayout {

    /**
     * The states, in the order a successful gesture moves through them; changeState assigns them
     * to mState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_LOADING = 3;

    // Used to give the user a chance to abort the swipe gesture
    private static final float DEFAULT_REFRESH_GESTURE_THRESHOLD = 5.0f;

    /**
     * Must be set, through the layout or setList, before any move event arrives, because
     * actionMove reads it without a null check.
     */
    private AbsListView mList;
    public interface OnChangeStateListener {
        void onChangeState(PullRefreshContainerView container, int state);
    }

    public interface OnActionListener {
        void performListPullAction();
    }

    private LinearLayout mHeaderContainer;
    private View mHeaderView;
    private OnActionListener mOnActionListener;
    private OnChangeStateListener mOnChangeStateListener;
    private View declaredHeader;
    private int mState;
    /**
     * The y value at touch-down. Header height is the current y minus this value, so it tracks the
     * whole drag distance rather than the change since the last event.
     */
    private int mLastMotionY;
    /**
     * Updated on every dispatched event, including those during loading, so each move compares
     * against the event just before it.
     */
    private float mInterceptY;
    private Handler mHandler = new Handler();
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Starts at a value other than 1 so that the first setRefreshViewHeight(1) in init is not
     * skipped as a no-change call.
     */
    private int mCurRefreshViewHeight = 60;
    private int mLastMaxRefreshViewHeight = 0;
    /**
     * Full header height in pixels once init has scaled it by density; for example, 60 becomes 120
     * at density 2.
     */
    private int refreshViewHeight = 60;
    /**
     * Goes from 1 down to 0 while the release slide runs; above 0 means the slide is still in
     * progress.
     */
    private float animProgress = 0f;
    /**
     * True while the list owns the gesture. It turns false once the header starts to grow, and
     * from then on the list no longer receives the events.
     */
    private boolean mScrollingList = true;

    public PullRefreshContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PullRefreshContainerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * defStyle is not passed to the superclass, so this constructor behaves the same as the
     * two-argument one.
     */
    public PullRefreshContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mState = STATE_IDLE;
        float density = context.getResources().getDisplayMetrics().density;
        // The compound assignment truncates the result back to an int, so at density 1.5 the 60
        // becomes 90.
        refreshViewHeight *= density;

        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOrientation(LinearLayout.VERTICAL);

        mHeaderContainer = new LinearLayout(context);
        addView(mHeaderContainer);
        // Collapses the header to 1×1 pixels so it stays in the layout without being seen.
        setRefreshViewHeight(1);

        // The field is always null at this point because onFinishInflate runs later, so a default
        // TextView header is always created first.
        if (declaredHeader == null) {
            TextView header = new TextView(context);
            header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            header.setGravity(Gravity.CENTER);
            header.setText(R.string.label_pull_to_refresh);
            setRefreshHeader(header);
        }
    }

    @Override
    protected void onFinishInflate() { // called after the view is inflated from the layout xml
        AbsListView list = (AbsListView) findViewById(android.R.id.list);
        // A child with android.R.id.hint takes the place of the default TextView header.
        declaredHeader = findViewById(android.R.id.hint);
        setList(list);

        if (declaredHeader != null) {
            // The view has to be taken out of this layout first, because it is about to be added
            // to the header container.
            this.detachViewFromParent(declaredHeader);
            setRefreshHeader(declaredHeader);
        }

        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float oldLastY = mInterceptY;
        mInterceptY = ev.getY();

        // While loading, every event goes straight to the children, so no new pull can start until
        // the state leaves loading.
        if (mState == STATE_LOADING) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = (int) ev.getY();
                // Each new gesture starts as a list gesture and only changes hands once actionMove
                // starts growing the header.
                mScrollingList = true;
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                return actionMove(ev, oldLastY);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return actionCancel(ev);

            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private boolean actionCancel(MotionEvent ev) {
        if (mState == STATE_RELEASE) {
            // Starts the slide from the height the header reached, so it shrinks from there to 0
            // and then enters loading.
            animProgress = 1.0f;
            mLastMaxRefreshViewHeight = mCurRefreshViewHeight;
            performSlideAnimationStep();
        } else {
            // Letting go in the idle or pull state cancels the pull and collapses the header to 1
            // pixel.
            changeState(STATE_IDLE);
        }

        boolean result = true;
        // Once the header took over the gesture, the up or cancel event is consumed here and the
        // list never sees it.
        if (mScrollingList) { // mScrollingList set to false if extending refreshing view
            result = super.dispatchTouchEvent(ev);
        }

        return result;
    }

    private void performSlideAnimationStep() {
        if (animProgress > 0) {
            // Each step removes a tenth of the progress every 10 ms, so the slide takes about ten
            // steps of roughly 10 ms each.
            float mod = 0.1f;
            animProgress -= mod;
            float progress = interpolator.getInterpolation(animProgress);
            setRefreshViewHeight((int) (mLastMaxRefreshViewHeight * progress));

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    performSlideAnimationStep();
                }

            }, 10);
        } else {
            // Ends the slide by entering loading, which sets the header to its full height.
            refresh();
            animProgress = 0f;
        }
    }

    private boolean actionMove(MotionEvent ev, float oldLastY) {
        boolean shouldExtendHeader = false, result;
        // Grows the header only when the list is at its very top: the first item is visible and
        // its top edge is at 0, or the list is empty.
        if (mList.getFirstVisiblePosition() == 0
                && (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() == 0)) {
            // Used to give the user a chance to abort the swipe gesture
            shouldExtendHeader = mInterceptY - oldLastY > DEFAULT_REFRESH_GESTURE_THRESHOLD
                    || mState == STATE_PULL || mState == STATE_RELEASE;
            if (shouldExtendHeader) {
                if (mScrollingList) {
                    // The list saw the touch-down, so it is told that the gesture is no longer its own.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // From here until the gesture ends, the list no longer sees these events.
                mScrollingList = false;
                applyHeaderHeight(ev);
                result = true;
            } else {
                mScrollingList = true;
                result = super.dispatchTouchEvent(ev);
            }
        } else {
            // Both branches pass the event to the list, so a move away from the top always goes to
            // the list.
            if (mScrollingList) {
                result = super.dispatchTouchEvent(ev);
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        }
        return result;
    }

    private void applyHeaderHeight(MotionEvent ev) {
        final int historySize = ev.getHistorySize();
        if (historySize > 0) {
            // Each batched sample is applied in order, so the header height and the state follow
            // the finger's path rather than jumping to its last point.
            for (int i = 0; i < historySize; i++) {
                final int historicalY = (int) ev.getHistoricalY(i);
                final int refreshViewHeight = (historicalY - mLastMotionY);

                updateRefreshView(refreshViewHeight);
            }

        } else {
            // In some rare case, the device goes too fast, without any history
            int historicalY = (int) ev.getY();
            final int refreshViewHeight = (historicalY - mLastMotionY);
            updateRefreshView(refreshViewHeight);
        }
    }

    private void updateRefreshView(final int refreshViewHeight) {
        // A drag above the touch-down point, or exactly level with it, gives zero or less and
        // leaves the header unchanged.
        if (refreshViewHeight > 0) {
            // The branch depends on the height the header had before this sample. With a full
            // height of 120: below 30 it just follows the drag, from 30 up to 119 it follows the
            // drag and enters pull, and at 120 or more it enters release.
            if (this.refreshViewHeight / 4 <= mCurRefreshViewHeight
                    && mCurRefreshViewHeight < this.refreshViewHeight) {
                setRefreshViewHeight(refreshViewHeight);
                changeState(STATE_PULL);
            } else if (mCurRefreshViewHeight >= this.refreshViewHeight) {
                int height;
                if (refreshViewHeight > this.refreshViewHeight) {
                    // Past full height, only a shrinking share of the extra drag is applied. A
                    // drag of 240 gives 120 + 120 × 120 / 240 = 180, and the result stays below
                    // twice the full height.
                    height = ((int) (this.refreshViewHeight + (refreshViewHeight - this.refreshViewHeight)
                            * this.refreshViewHeight * 1.0f / refreshViewHeight));
                } else {
                    height = refreshViewHeight;
                }
                setRefreshViewHeight(height);
                changeState(STATE_RELEASE);
            } else {
                setRefreshViewHeight(refreshViewHeight);
            }
        }
    }

    private void setRefreshViewHeight(int height) {
        // Skips building layout params when the height is unchanged, which happens often while
        // samples repeat.
        if (mCurRefreshViewHeight != height) {
            LinearLayout.LayoutParams lp;
            // The 1×1 size is the collapsed form; every other height spans the full width.
            if (height == 1) {
                lp = new LinearLayout.LayoutParams(1, 1);
            } else {
                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            }
            mHeaderContainer.setLayoutParams(lp);
            mCurRefreshViewHeight = height;
        }
    }

    private void changeState(int state) {
        switch (state) {
            case STATE_IDLE:
                // Idle always collapses the header, and loading always sets it to exactly the full
                // height; pull and release leave sizing to updateRefreshView.
                setRefreshViewHeight(1);
                break;
            case STATE_LOADING:
                setRefreshViewHeight(refreshViewHeight);
                break;
            case STATE_PULL:
            case STATE_RELEASE:
            default:
                // noop
                break;
        }

        mState = state;
        // Listeners are notified even when the state did not change, for example on each move
        // while already in pull.
        notifyStateChanged();
    }

    public void setList(AbsListView list) {
        if (mList != null) {
            removeView(mList);
        }

        mList = list;
        if (list != null) {
            // The list is taken from its current parent first, because a view can have only one
            // parent.
            if (mList.getParent() != null) {
                ViewGroup parent = (ViewGroup) mList.getParent();
                parent.removeView(mList);
            }
            mList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Added after the header container, so the header always sits above the list.
            addView(mList);
        }
    }

    public AbsListView getList() {
        return mList;
    }

    public void setRefreshHeader(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }

        if (headerView == null) {
            throw new RuntimeException("Please supply a non-null header container.");
        }

        // Index 0 places the header first inside its container.
        mHeaderContainer.addView(headerView, 0);
        mHeaderView = headerView;
    }

    public void refresh() {
        changeState(STATE_LOADING);
    }

    public void completeRefresh() {
        changeState(STATE_IDLE);
    }

    private void notifyStateChanged() {
        // A state listener replaces the built-in handling completely, including the call to the
        // action listener and the automatic return to idle.
        if (mOnChangeStateListener != null) { // listener for state changes
            mOnChangeStateListener.onChangeState(this, mState);
        } else if (mHeaderView instanceof TextView) {
            TextView headerText = (TextView) mHeaderView;
            switch (mState) {
                case STATE_IDLE:
                case STATE_PULL:
                    headerText.setText(R.string.label_pull_to_refresh);
                    break;

                case STATE_RELEASE:
                    headerText.setText(R.string.label_release_to_refresh);
                    break;

                case STATE_LOADING:
                    headerText.setText(R.string.label_loading_message);
                    if (mOnActionListener != null) {
                        mOnActionListener.performListPullAction();
                    }
                    // Without a state listener, loading is over as soon as the action listener
                    // returns, so work done asynchronously must show its own progress.
                    completeRefresh();
                    break;

                default:
                    // noop
            }
        }
    }

    public void setActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public void setOnChangeStateListener(OnChangeStateListener listener) {
        mOnChangeStateListener = listener;
    }

    /**
     * Replaces the curve used by the release slide; the next slide step picks it up.
     */
    public void setInterprolator(Interpolator it) {
        interpolator = it;
    }

}
