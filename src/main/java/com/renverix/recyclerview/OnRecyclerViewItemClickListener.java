/*
 * A single-method callback for row taps that receives the tapped view and an untyped data object.
 */
package com.renverix.recyclerview;

import android.view.View;

/**
 * RecyclerView 条目点击
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object data);
}
