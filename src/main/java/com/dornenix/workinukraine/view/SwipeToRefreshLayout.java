/*
 * Records where each gesture touches down, and once a move drifts sideways beyond the system touch
 * slop, declines to intercept so the child keeps the gesture. Every other event is left to
 * SwipeRefreshLayout's own decision.
 */
package com.dornenix.workinukraine.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that doesn't intercept horizontal gestures, leaving them to child views
 */
public class SwipeToRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private int touchSlop;

    public SwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each later move in the gesture is compared against this starting x.
                downX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only horizontal distance counts; with a slop of 8, a move from x 100 to 110
                // gives 10 > 8, so false is returned. Smaller moves drop out of the switch to the
                // superclass.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
