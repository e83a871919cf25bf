/*
 * A swipe-to-refresh container that lets the screen decide whether its content can still scroll
 * up, through an optional callback. It also gives horizontal drags to the child instead of
 * starting a refresh.
 */
package com.valmefen.book.nbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmefen.app.R;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private CanChildScrollUpCallback mCanChildScrollUpCallback;

    private float mPrevX;
    private int mTouchSlop;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The same color is passed for all four spinner colors, so the indicator does not cycle
        // through colors.
        this.setColorSchemeResources(R.color.color_fd4b42, R.color.color_fd4b42, R.color.color_fd4b42, R.color.color_fd4b42);
    }

    @Override
    public boolean canChildScrollUp() {
        // When a callback is set, it replaces the default check on the child.
        if (mCanChildScrollUpCallback != null)
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();

        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = ev.getX();
                // Measured from the touch-down point, since mPrevX is set only on ACTION_DOWN;
                // e.g. with a 24px slop, a 30px sideways drift stops interception.
                float xDiff = Math.abs(eventX - mPrevX);

                // leave horizontal drags to the child
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        mCanChildScrollUpCallback = canChildScrollUpCallback;
    }

    public interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }
}
