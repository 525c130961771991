/*
 * After each scroll event, checks whether the linear layout manager shows the final adapter
 * position and, if so, calls the overridable hook.
 */
package com.renverix.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 滑动到最后一条时回调 onLoadNextPage，用于加载更多（LinearLayoutManager）
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager and passes this check; other layout
        // managers never trigger loading.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 20 items the hook fires once position 19 is visible; an empty list never fires, and
        // each further scroll event while 19 stays visible fires it again.
        if (itemCount > 0 && lastVisible == itemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滑到底部时调用，子类重写
     */
    public void onLoadNextPage(View view) {
    }
}
