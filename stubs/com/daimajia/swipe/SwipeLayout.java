/*
 * Stand-in for the swipe library (com.daimajia.swipe), which no registry here serves. The first
 * child is the bottom view, laid out at the right edge; the last child is the surface, which a
 * sideways drag slides left to reveal the bottom view. Let go past half of the bottom view's width
 * and the row stays open, else it slides back closed. A tap that is no drag goes to the list row,
 * a double tap to the DoubleClickListener.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SimpleSwipeListener> swipeListeners = new ArrayList<>();
    private DoubleClickListener doubleClickListener;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private float downX;
    private float downOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ViewParent parent = getParent();
                while (parent != null && !(parent instanceof AdapterView)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int position = list.getPositionForView(SwipeLayout.this);
                    list.performItemClick(SwipeLayout.this, position, list.getItemIdAtPosition(position));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(SwipeLayout.this, e.getX() < surfaceRight());
                }
                return true;
            }
        });
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private int getBottomWidth() {
        return getChildAt(0).getWidth();
    }

    private float surfaceRight() {
        return getSurfaceView().getX() + getSurfaceView().getWidth();
    }

    /** A touch that starts on the revealed bottom view goes to it; all others are the swipe's. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() < surfaceRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        View surface = getSurfaceView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downOffset = surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = downOffset + event.getX() - downX;
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    surface.setTranslationX(Math.max(-getBottomWidth(), Math.min(0, offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean open = -surface.getTranslationX() > getBottomWidth() / 2f;
                    surface.setTranslationX(open ? -getBottomWidth() : 0);
                    if (open) {
                        for (SimpleSwipeListener listener : swipeListeners) {
                            listener.onOpen(this);
                        }
                    }
                }
                break;
        }
        return true;
    }
}
