/*
 * Adds at most one header view to a list wrapped in HeaderAndFooterRecyclerViewAdapter.
 */
package com.renverix.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 添加 Header（adapter 需为 HeaderAndFooterRecyclerViewAdapter）
 */
public class RecyclerViewUtils {

    /**
     * 设置 HeaderView，已有 header 时不再添加
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        // recyclerView must not be null. Any other adapter type makes the call a no-op.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
        // Repeated calls still leave a single header.
        if (wrapper.getHeaderViewsCount() == 0) {
            wrapper.addHeaderView(view);
        }
    }
}
