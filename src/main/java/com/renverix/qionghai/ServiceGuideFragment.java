/*
 * Shows a two-level service guide in an ExpandableListView. initView reads a column from the
 * "data" argument and builds the adapter over groupArray and childArray. initData then fetches
 * that column's sub-columns as groups, and once they arrive initServiceGuideLevel2Data fetches
 * each group's own sub-columns as its children. Both collections are filled in place before the
 * same adapter is notified, and expanding one group collapses the others.
 */
package com.renverix.qionghai;

import android.os.Bundle;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.renverix.adapter.ServiceGuideExpandableListAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.ColumnResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceGuideFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener {
    private String TAG = "ServiceGuideFragment";

    @BindView(R.id.lv_serviceGuide)
    ExpandableListView lvServiceGuide;
    private ColumnResult.DataBean columnData;
    private List<ColumnResult.DataBean> groupArray = new ArrayList<ColumnResult.DataBean>();
    /**
     * Children are keyed by the group's colId as a decimal string; a group whose child request has
     * not returned, or failed, has no entry.
     */
    private Map<String, List<ColumnResult.DataBean>> childArray = new HashMap<String, List<ColumnResult.DataBean>>();
    ServiceGuideExpandableListAdapter serviceGuideAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_serviceguide;
    }

    @Override
    public void initView() {
        LogUtil.e(TAG, "initView");
        Bundle bundle = this.getArguments();
        columnData = (ColumnResult.DataBean) bundle.getSerializable("data");
        lvServiceGuide.setOnGroupExpandListener(this);
        lvServiceGuide.setGroupIndicator(null);

        // initData only enqueues the request; the adapter assigned on the next line is in place
        // before the callback runs on the main thread and notifies it.
        initData();
        serviceGuideAdapter = new ServiceGuideExpandableListAdapter(
                getActivity(),
                groupArray,
                childArray);
        lvServiceGuide.setAdapter(serviceGuideAdapter);
    }

    /**
     * 初始化服务指南一级目录数据
     */
    private void initData() {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<ColumnResult> call = newsService.getColumn("" + columnData.getColId(), Constants.AREA_NO);
        call.enqueue(new Callback<ColumnResult>() {
            @Override
            public void onResponse(Call<ColumnResult> call, Response<ColumnResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    return;
                } else {
                    ColumnResult resp = response.body();
                    if (resp.isSuccess()) {
                        // Clearing first makes the group list match the latest response instead of
                        // appending to an earlier one.
                        groupArray.clear();
                        groupArray.addAll(resp.getData());
                        serviceGuideAdapter.notifyDataSetChanged();
                        // Children can be requested only once the groups are known, because their
                        // ids come from the group list.
                        initServiceGuideLevel2Data();
                    } else {
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(Call<ColumnResult> call, Throwable throwable) {
                LogUtil.e(TAG, "网络异常", throwable);
                ToastUtil.show(getActivity(), "网络异常，请稍后再试");
            }
        });
    }

    /**
     * 初始化服务指南二级目录数据
     */
    private void initServiceGuideLevel2Data() {
        // One request per group, all in flight at once; responses may arrive in any order, and
        // each one refreshes the list as soon as its children are stored.
        for (final ColumnResult.DataBean data : groupArray) {
            // Each iteration captures its own key, so every callback stores its children under its
            // own group's id, in the same string form used for the request.
            final String key = "" + data.getColId();
            NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
            Call<ColumnResult> call = newsService.getColumn("" + data.getColId(), Constants.AREA_NO);
            call.enqueue(new Callback<ColumnResult>() {
                @Override
                public void onResponse(Call<ColumnResult> call, Response<ColumnResult> response) {
                    if (!response.isSuccessful()) {
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                        return;
                    } else {
                        ColumnResult resp = response.body();
                        if (resp.isSuccess()) {
                            childArray.put(key, resp.getData());
                            serviceGuideAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ColumnResult> call, Throwable throwable) {
                    LogUtil.e(TAG, "网络异常", throwable);
                    ToastUtil.show(getActivity(), "网络异常，请稍后再试");
                }
            });
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapsing every other group keeps at most one expanded: with 4 groups, expanding group
        // 2 collapses groups 0, 1 and 3.
        int count = lvServiceGuide.getExpandableListAdapter().getGroupCount();
        for (int j = 0; j < count; j++) {
            if (groupPosition != j) {// 关闭其他分组
                lvServiceGuide.collapseGroup(j);
            }
        }
    }
}
