/*
 * A ViewPager whose swiping can be switched off at run time; page changes made in code are not
 * affected.
 */
package com.renverix.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动的 ViewPager
 */
public class CustomViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager behaves normally until setCanScroll(false) is called.
     */
    private boolean isCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false 时不响应滑动
     */
    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the super call is skipped and false is returned, so the pager does not
        // handle swipes.
        return isCanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here also stops the disabled pager from taking touches away from its
        // children.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }
}
