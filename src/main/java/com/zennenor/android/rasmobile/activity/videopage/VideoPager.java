/*
 * Scrolls one child, the strip of pages, in steps of pageWidth and treats currentPage as the page
 * shown. A drag scrolls freely, and a release or cancel rounds the scroll to a page; moveToPage
 * jumps straight to one. Every page change goes through notifyPageChanged, which either calls the
 * listener or holds the change while notifications are skipped. The start and end of a scroll are
 * reported separately, through the scroll listener. Nothing snaps until pageWidth is set.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal pager over the pages of a VideoPageView: a swipe snaps to the nearest page, and each
 * change of page is reported with the previous and the new index.
 */
public class VideoPager extends HorizontalScrollView {

    public interface OnPageChangedListener {
        void onPageChanged(int prev, int curr);
    }

    public interface OnPageScrollChangedListener {
        void onPageScrollChanged(boolean scroll);
    }

    private OnPageChangedListener pageChangedListener = null;
    private OnPageScrollChangedListener pageScrollChangedListener = null;

    private int pageWidth = 0;
    private int currentPage = 0;
    private boolean scrollLocked = false;
    private boolean scrolling = false;
    private boolean skipNotify = false;
    /** A change made while notifications were held back, reported when they resume. */
    private int[] heldChange = null;

    public VideoPager(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(false);
    }

    /**
     * While set, page changes are not reported; the last one is reported when it is cleared.
     */
    public void setSkipNotifyListener(boolean skip) {
        skipNotify = skip;
        // Only the last held change is kept, so after several moves the reported prev is the page
        // before the last move, not the one before the first.
        if (!skip && heldChange != null) {
            int[] change = heldChange;
            heldChange = null;
            notifyPageChanged(change[0], change[1]);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the page at once and reports it, even when it is the current one.
     */
    public void moveToPage(int page, boolean refresh) {
        final int prev = currentPage;
        // A negative page becomes 0.
        currentPage = Math.max(0, page);
        scrollTo(currentPage * pageWidth, 0);
        // Reported even when the page is unchanged, unlike in snapToPage.
        notifyPageChanged(prev, currentPage);
    }

    private void notifyPageChanged(int prev, int curr) {
        if (skipNotify) {
            heldChange = new int[] { prev, curr };
            return;
        }
        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged(prev, curr);
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListener = listener;
    }

    public void setOnPageScrollChangedListener(OnPageScrollChangedListener listener) {
        pageScrollChangedListener = listener;
    }

    public boolean isScrollLocked() {
        return scrollLocked;
    }

    public void setScrollLock(boolean lock) {
        scrollLocked = lock;
    }

    public void setPageWidth(int width) {
        pageWidth = width;
    }

    /**
     * A new page width after a rotation: the current page stays in view.
     */
    public void updatePageWidth(int width) {
        pageWidth = width;
        // Without this, the scroll would keep its old pixel offset and show part of a neighbouring
        // page.
        scrollTo(currentPage * pageWidth, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A move made before the pages were laid out could not scroll yet.
        scrollTo(currentPage * pageWidth, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, touches are left to the pages and panes instead of being taken for
        // scrolling.
        return !scrollLocked && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollLocked) {
            return false;
        }

        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The scroll start is reported once per drag, on the first move that leaves the
                // current page's offset.
                if (!scrolling && getScrollX() != currentPage * pageWidth) {
                    scrolling = true;
                    if (pageScrollChangedListener != null) {
                        pageScrollChangedListener.onPageScrollChanged(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel snaps too, so an interrupted drag never stays between pages.
                snapToPage();
                break;
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        // Pages snap instead of flinging.
    }

    private void snapToPage() {
        // Until a width is known, no scroll offset can be mapped to a page.
        if (pageWidth <= 0) {
            return;
        }

        // Example: a child 3000 wide and a pageWidth of 1000 give 3 pages; scrollX 1400 rounds to
        // page 1, 1600 to page 2, and 2600 rounds to 3 and is held at 2.
        final int pages = (getChildCount() > 0) ? Math.max(1, getChildAt(0).getWidth() / pageWidth) : 1;
        int page = Math.round((float) getScrollX() / pageWidth);
        page = Math.max(0, Math.min(pages - 1, page));

        final int prev = currentPage;
        currentPage = page;
        scrollTo(page * pageWidth, 0);

        // The scroll end is reported before the page change.
        if (scrolling) {
            scrolling = false;
            if (pageScrollChangedListener != null) {
                pageScrollChangedListener.onPageScrollChanged(false);
            }
        }
        if (prev != page) {
            notifyPageChanged(prev, page);
        }
    }
}
