/*
 * A ViewPager whose two touch entry points catch IllegalArgumentException from the base
 * implementation, print it, and then return false. All other pager behaviour is inherited
 * unchanged.
 */
package com.JaldaTix.NinthClassPapers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagesnew extends ViewPager {
    public ViewPagesnew(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the pager is inflated from a layout XML file.
     */
    public ViewPagesnew(Context context, AttributeSet attrs) {

        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        // swallows IllegalArgumentException thrown by the pager's touch handling
        boolean x = false;
        try {
            // If an exception is caught, false is returned, so the pager does not take over this
            // gesture and its child keeps receiving the events.
            x = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // swallows IllegalArgumentException thrown by the pager's touch handling
        boolean x = false;
        try {
            // If an exception is caught, false is returned, which reports the event as not handled
            // by the pager.
            x = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return x;
    }
}
