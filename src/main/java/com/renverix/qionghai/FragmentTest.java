/*
 * Fragment that shows, in a vertical RecyclerView, the column name passed to getInstance followed
 * by two fixed strings. getInstance is how it is built, since that method writes the title field
 * that initView later reads.
 */
package com.renverix.qionghai;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.renverix.adapter.DataAdapter;
import com.renverix.api.resp.ColumnResult;
import com.renverix.base.BaseFragment;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;

public class FragmentTest extends BaseFragment {

    /**
     * Static, so it holds the value given to the most recent getInstance call; each instance shows
     * its own title.
     */
    private static ColumnResult.DataBean columnData;
    @BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;
    private String title;
    private DataAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;


    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_recyclerview;
    }

    @Override
    public void initView() {
        ArrayList<String> list = new ArrayList<>();
        // Needs getInstance to have set this instance's title.
        list.add(title);
        list.add("test111");
        list.add("test222");
        mDataAdapter = new DataAdapter(getActivity(), list);
        // The RecyclerView is given this wrapper around DataAdapter, not DataAdapter itself.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * data must not be null, because getName is called on it. The same object also replaces the
     * static columnData that all instances share.
     */
    public static FragmentTest getInstance(ColumnResult.DataBean data) {
        columnData = data;
        FragmentTest fragment = new FragmentTest();
        fragment.title = data.getName();
        return fragment;
    }
}
