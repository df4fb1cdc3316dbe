/*
 * Touch handling for a ViewPager that catches any exception thrown by the superclass's intercept
 * or touch code. The exception is logged and the event is then reported as neither intercepted nor
 * consumed, so the gesture is dropped and not rethrown.
 */
package com.fenlaro.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(motionevent);
		} catch (Exception ex) {
			// After a caught exception, result keeps its false default.
			Log.i("CustomViewPager", ex.toString());
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean result = false;
		try {
			result = super.onTouchEvent(motionevent);
		} catch (Exception ex) {
			Log.i("CustomViewPager", ex.toString());
		}
		return result;
	}
}
