/*
 * Stores the down position of each gesture. Every later move is measured against it, and moves
 * that drift further sideways than vertically are not intercepted, so the refresh pull never
 * starts for them.
 */
package com.fenlaro.library.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Leaves mostly horizontal drags to its children (banners, pagers) instead of starting a refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Example: 40 px right and 5 px down keeps the child in charge, while 5 px right and 40 px
        // down lets SwipeRefreshLayout decide whether to pull.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
