// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout): not served; only the members this app calls.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Two children: the secondary view first (laid at the right edge, behind), the main view second.
 * Dragging the main view left reveals the secondary view; on release it settles open or closed.
 */
public class SwipeRevealLayout extends ViewGroup {

    interface Listener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final ViewDragHelper dragHelper;
    private boolean opened = false;
    private Listener listener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        // The attributes reach only ViewGroup: this stub reads no drag edge, mode or fling
        // velocity from layout XML, unlike the library.
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mainView();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-secondaryView().getWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return secondaryView().getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens here, while the library opens on a fling only above a
                // minimum velocity.
                boolean open = xvel < 0 || (xvel == 0 && -mainView().getLeft() > secondaryView().getWidth() / 2);
                setOpened(open);
                dragHelper.settleCapturedViewAt(open ? -secondaryView().getWidth() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        });
    }

    private View secondaryView() { return getChildAt(0); }

    private View mainView() { return getChildAt(1); }

    void setListener(Listener listener) { this.listener = listener; }

    private void setOpened(boolean open) {
        if (opened != open) {
            opened = open;
            if (listener != null) listener.onStateChanged(this, open);
        }
    }


    public void open(boolean animation) { moveTo(true, animation); }

    public void close(boolean animation) { moveTo(false, animation); }

    private void moveTo(boolean open, boolean animation) {
        setOpened(open);
        int left = open ? -secondaryView().getWidth() : 0;
        if (animation && dragHelper.smoothSlideViewTo(mainView(), left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View secondary = secondaryView();
        secondary.layout(width - secondary.getMeasuredWidth(), 0, width, secondary.getMeasuredHeight());
        int offset = opened ? -secondary.getMeasuredWidth() : 0;
        mainView().layout(offset, 0, offset + width, mainView().getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
