// Stand-in for LRecyclerView (com.github.jdsjlzx), which no Maven registry here serves.
// Written from the app's calls, with only the members the app uses: a RecyclerView that
// refreshes when pulled down at its top (or through refresh()) and asks for more items when the
// user scrolls to its end.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean refreshing;
    private boolean loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    // Pull-down gesture: where the finger went down, and whether the list was then at its top.
    private float downY;
    private boolean pullStartedAtTop;
    private float pulled;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Starts a refresh as a pull-down would; ignored while one runs or when pull refresh is off. */
    public void refresh() {
        if (!pullRefreshEnabled || refreshing || refreshListener == null) {
            return;
        }
        refreshing = true;
        scrollToPosition(0);
        refreshListener.onRefresh();
    }

    /**
     * Ends the running refresh or load-more, so the next pull or scroll to the end can start
     * another one. pageSize is the item count the caller reports for the page.
     */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
    }

    /** While true, scrolling to the end asks for nothing more. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = 0;
                pullStartedAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartedAtTop && pullRefreshEnabled && !refreshing) {
                    pulled = Math.max(0, ev.getY() - downY);
                    setTranslationY(Math.min(pulled / 2, pullThreshold()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulledEnough = pullStartedAtTop && pulled >= pullThreshold();
                pullStartedAtTop = false;
                pulled = 0;
                setTranslationY(0);
                if (pulledEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private float pullThreshold() {
        return 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1)) {
            loadMoreIfAllowed();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A drag at the end of a list longer than the screen also asks for more.
        if (state == SCROLL_STATE_IDLE && !canScrollVertically(1) && canScrollVertically(-1)) {
            loadMoreIfAllowed();
        }
    }

    private void loadMoreIfAllowed() {
        if (loadMoreEnabled && !noMore && !refreshing && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
