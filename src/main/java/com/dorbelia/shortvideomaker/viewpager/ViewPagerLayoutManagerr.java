/*
 * Turns a linear list into a pager. A PagerSnapHelper snaps each fling to a single item, a
 * child-attach listener reports the first attached item and every detached one, and
 * onScrollStateChanged reports the snapped item once scrolling stops. The direction of the latest
 * vertical scroll is kept in isNext and passed along with each event.
 */
package com.dorbelia.shortvideomaker.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that pages one full-screen item at a time and reports the pages to an
 * OnViewPagerListener.
 */
public class ViewPagerLayoutManagerr extends LinearLayoutManager {

    private PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /**
     * Set once, so onInitComplete fires only for the first attached child and not for later pages.
     */
    private boolean initComplete = false;
    private boolean isNext = true;
    /**
     * Starts at 0, so settling back on the first page never reports onPageSelected; only a change
     * of position does.
     */
    private int selectedPosition = 0;

    public ViewPagerLayoutManagerr(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        this.onViewPagerListener = onViewPagerListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (!initComplete && onViewPagerListener != null) {
                    initComplete = true;
                    onViewPagerListener.onInitComplete();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (onViewPagerListener != null) {
                    onViewPagerListener.onPageRelease(isNext, getPosition(view));
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || onViewPagerListener == null) {
            return;
        }
        View snapView = pagerSnapHelper.findSnapView(this);
        // findSnapView picks the child nearest the snap point, and comparing it with the stored
        // position skips a repeat report when a swipe settles back on the same page.
        if (snapView != null && getPosition(snapView) != selectedPosition) {
            selectedPosition = getPosition(snapView);
            onViewPagerListener.onPageSelected(selectedPosition, isNext);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A positive dy scrolls toward later items, and zero also counts as forward; horizontal
        // scrolling never updates the flag.
        isNext = dy >= 0;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
