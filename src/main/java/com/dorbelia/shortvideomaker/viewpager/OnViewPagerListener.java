package com.dorbelia.shortvideomaker.viewpager;

/**
 * Page events of ViewPagerLayoutManagerr.
 */
public interface OnViewPagerListener {

    /**
     * The first page is attached.
     */
    void onInitComplete();

    /**
     * The page at position leaves the screen; isNext tells that the swipe goes forward.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * A swipe settled on the page at position.
     */
    void onPageSelected(int position, boolean isNext);
}
