/*
 * Records where each gesture starts, and on a move whose horizontal distance from that start
 * exceeds its vertical distance, declines to intercept, so the child keeps receiving the events.
 */
package com.fenlaro.library.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Leaves mostly horizontal drags to its children (banners, pagers) instead of scrolling.
 */
public class CustomNestedScrollView extends NestedScrollView {

    private float startX;
    private float startY;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Example: a move 30 px sideways and 10 px down returns false, while 10 px sideways and 30
        // px down goes to NestedScrollView, which may take over and scroll.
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
