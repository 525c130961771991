/*
 * Reads and sets the LoadingFooter state of a list whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter, and does nothing for any other adapter. The full setter adds
 * a footer on first use and attaches the retry listener. The short setter and the getter act only
 * on a footer that already exists.
 */
package com.renverix.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置 / 获取列表底部 LoadingFooter 的状态
 */
public class RecyclerViewStateUtils {

    /**
     * 设置 footer 状态，没有 footer 时添加一个。
     * 数据不足一页（innerAdapter 条数 < pageSize）时不显示 footer。
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // A finishing activity is skipped, so no footer view is built on a screen that is closing.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        // Example: pageSize 15 with 10 inner items returns here, so a short first page gets no
        // footer. Header and footer rows are not counted.
        if (adapter == null || adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = getFooter(adapter);
        if (footer == null) {
            footer = new LoadingFooter(instance);
            adapter.addFooterView(footer);
        }
        // setState runs first and clears any listener left from an earlier error; the listener is
        // set again only for NetWorkError.
        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError && errorListener != null) {
            footer.setOnClickListener(errorListener);
        }
    }

    /**
     * 设置已有 footer 的状态，没有 footer 时不处理
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        // A null list, another adapter type or a missing footer all leave things unchanged.
        LoadingFooter footer = getFooter(getAdapter(recyclerView));
        if (footer != null) {
            footer.setState(state);
        }
    }

    /**
     * 获取 footer 状态，没有 footer 时为 Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = getFooter(getAdapter(recyclerView));
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    private static HeaderAndFooterRecyclerViewAdapter getAdapter(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) {
            return (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        }
        return null;
    }

    private static LoadingFooter getFooter(HeaderAndFooterRecyclerViewAdapter adapter) {
        // A footer view that is not a LoadingFooter counts as no footer.
        if (adapter != null && adapter.getFooterView() instanceof LoadingFooter) {
            return (LoadingFooter) adapter.getFooterView();
        }
        return null;
    }
}
