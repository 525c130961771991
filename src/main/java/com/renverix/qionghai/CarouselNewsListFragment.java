/*
 * Shows a column's news list under a carousel header, with pull-to-refresh and paging as the user
 * scrolls to the end. initView reads the column from the arguments, starts the first page request,
 * and wires the adapter, header and listeners. getNewsList loads pages and getNewsListRefresh
 * reloads page 1. Both pass their results to showNewsList, which on page 1 moves the first three
 * items into the carousel and adds the rest to newsListData, skipping duplicates. The fields
 * pageNo and lastNewsCount are shared state that the scroll listener reads to decide whether
 * another page exists.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;

import com.renverix.adapter.NewsListDataAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.CarouselResult;
import com.renverix.api.resp.ColumnResult;
import com.renverix.api.resp.NewsListResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.recyclerview.EndlessRecyclerOnScrollListener;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.LoadingFooter;
import com.renverix.recyclerview.RecycleViewDivider;
import com.renverix.recyclerview.RecyclerViewStateUtils;
import com.renverix.recyclerview.RecyclerViewUtils;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 轮播图下的新闻列表
 */

public class CarouselNewsListFragment extends BaseFragment {
	
	@BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
	
	@BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;
	
	private String TAG = "CarouselNewsListFragment";   
	private NewsListDataAdapter mDataAdapter = null;
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
	private ArrayList<NewsListResult.DataBean> newsListData = new ArrayList<NewsListResult.DataBean>();  
	private CarouselHeader carouselHeader;
	private String title;
	private ColumnResult.DataBean columnData;   
	/**
	 * Holds the page last loaded successfully. getNewsList sets it only after a successful
	 * response, and a refresh resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Item count of the most recent response, carousel items included. The scroll listener takes a
	 * full page as a sign that more pages may follow.
	 */
	private int lastNewsCount = 0;
	
	@Override
	public int getLayoutID() {
		return R.layout.layout_fragment_carousel;
	}

	@Override
	public void initView() {
		
		Bundle bundle = getArguments();
        // The arguments must carry a serializable ColumnResult.DataBean under "data"; without it
        // the calls below fail on null.
        columnData = (ColumnResult.DataBean)bundle.getSerializable("data");
        
        // The request is only enqueued here. Its callback uses the adapter and the header, which
        // are created further down in this method.
        getNewsList(columnData.getColId(), Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);        
        mDataAdapter = new NewsListDataAdapter(getActivity(), newsListData, columnData.getName());
        
		mDataAdapter.setOnItemClickListener(new NewsListDataAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, NewsListResult.DataBean data) {
            	// newsType "2" opens an image gallery and "3" opens the external link in a web
            	// view. Any other value opens the news detail screen by id.
            	if("2".equals(data.getNewsType())){
            		List<NewsListResult.DataBean.PicNewsBean> picNews = data.getPicNews();                	
            		ArrayList<String> imgList = new ArrayList<String>();
            		for(int i=0;i<picNews.size();i++) {
            			imgList.add(picNews.get(i).getPicture());
            		}
            		Intent i = new Intent(getContext(),SingleFragmentActivity.class);
                	i.putExtra("type", 2);
                	i.putExtra("imgList", imgList);
                	// Uses the first image as the cover, or null when the item carries no
                	// pictures.
                	i.putExtra("img", picNews.isEmpty() ? null : picNews.get(0).getPicture());
                	i.putExtra("title", data.getTitle());
            		startActivity(i);
            	}else if("3".equals(data.getNewsType())){
            		
            		// Type 3 items without a link are ignored on click.
            		if(data.getExternLink() != null)
            		{
            			Intent i = new Intent(getActivity(),WebViewActivity.class);
            	        i.putExtra("newsId", data.getId());
            	        i.putExtra("url", data.getExternLink().toString());
            	        i.putExtra("title", data.getTitle());
            			startActivity(i);
            		}           		
            	}else{
            		final Intent intent = new Intent(getActivity(), NewsInfoActivity.class);
	                Bundle bundle = new Bundle();
	                bundle.putInt("newsId", data.getId());
	                intent.putExtras(bundle);
	                startActivity(intent);
            	}
            }
        });
		
		// Wraps the data adapter so a header and a loading footer can sit around the rows. Change
		// notifications go to this wrapper.
		mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);	
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 4, getResources().getColor(R.color.homepage_item_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));       
        mRecyclerView.addOnScrollListener(mOnScrollListener);   
        
        //设置轮播图头
        carouselHeader = new CarouselHeader(getActivity());
        // showNewsList fills this header with the first page's carousel items.
        RecyclerViewUtils.setHeaderView(mRecyclerView, carouselHeader);
        
        //设置下拉刷新小圆圈的颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置小圆点离顶部的距离
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
			public void onRefresh() {
				// 刷新列表数据
                pageNo = 1;
				// pageNo is set to 1 first so that showNewsList treats the result as the first
				// page and rebuilds the carousel.
				getNewsListRefresh(columnData.getColId(), Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);
			}
		});        
	}
	
	private void getNewsList(int colId, String locId, int pageNo, int pageSize) {
		NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
		Call<NewsListResult> call = newsService.getNewsList(colId, locId, pageNo, pageSize);
		call.enqueue(new Callback<NewsListResult>() {
			@Override
			public void onResponse(Call<NewsListResult> call, Response<NewsListResult> response) {
				if (response.isSuccessful()) {
					NewsListResult resp = response.body();
					if (resp.isSuccess()) {
						// The parameter shadows the field. The field advances only here, so a
						// failed next-page request leaves it unchanged and the next scroll asks
						// for the same page again.
						CarouselNewsListFragment.this.pageNo = pageNo;
						showNewsList(resp.getData());
					} else {
						ToastUtil.show(getActivity(), "系统忙，请稍后再试");
					}
				} else {
					ToastUtil.show(getActivity(), "系统忙，请稍后再试");
				}
				// The footer goes back to Normal after any response, HTTP errors and unsuccessful
				// bodies included, which lets the scroll listener request again.
				RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
			}
	
			@Override
			public void onFailure(Call<NewsListResult> call, Throwable t) {
				LogUtil.e(TAG, "网络异常", t);
				RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
			}
		});
	}
	
	private void getNewsListRefresh(int colId, String locId, int pageNo, int pageSize) {
		NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
		Call<NewsListResult> call = newsService.getNewsList(colId, locId, pageNo, pageSize);
		call.enqueue(new Callback<NewsListResult>() {
            @Override
            public void onResponse(Call<NewsListResult> call, Response<NewsListResult> response) {
            	// The spinner is stopped in both callbacks, so it does not stay visible once a
            	// refresh ends.
            	swipeRefreshLayout.setRefreshing(false);                
                if (response.isSuccessful()) {
                    NewsListResult resp = response.body();
                    if (resp.isSuccess()) {                    	
                    	// The old list is cleared only after new data has arrived, so a failed
                    	// refresh keeps the current rows.
                    	newsListData.clear();
                    	showNewsList(resp.getData());
                    } else {
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    }
                    // Unlike in getNewsList, the footer is reset only on an HTTP success.
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                } else {
                	ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<NewsListResult> call, Throwable t) {
            	swipeRefreshLayout.setRefreshing(false);	
                LogUtil.e(TAG, "网络异常", t);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
	}
		
	//处理从网络获取的新闻列表数据
	private void showNewsList(List<NewsListResult.DataBean> datas) {
		//在第一页的时候，会有轮播新闻
		List<CarouselResult.DataBean> carousels = new ArrayList<CarouselResult.DataBean>();
		// At most three items of page 1 become carousel entries. For example, a page of 5 items
		// puts items 0 to 2 in the banner and items 3 and 4 in the list.
		int carouselCount = 3;
		
		// Counts every returned item, carousel ones too, so a full first page still counts as full
		// for paging.
		lastNewsCount = datas.size();
		for(NewsListResult.DataBean data : datas) {
			if(pageNo == 1 && carouselCount > 0) {
				CarouselResult.DataBean carousel = new CarouselResult.DataBean();
				carousel.setExternLink(data.getExternLink());
				carousel.setPicture(data.getPicture());//picture
				carousel.setType(1);//这里用1简单处理，不用列表接口返回的newsType
				carousel.setName(data.getTitle());//title
				carousel.setNewsId(data.getId());//newsId
				carousels.add(carousel);
				carouselCount--;
			} else {
				addNewsToList(data);
			}
		}
		// An empty first page yields an empty list, which CarouselHeader ignores, so the previous
		// banner stays.
		if(pageNo == 1) {
			carouselHeader.setCarouselList(carousels);//轮播图只与第一页有关
		}
		mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged(); 
	}

	//新闻不重复时加入列表
	private void addNewsToList(NewsListResult.DataBean data) {
		boolean isDuplicate = false;
		// Scans the whole list by id, so each add costs time in proportion to the list length.
		// This keeps an item that reappears on a later page from showing twice.
		for(NewsListResult.DataBean news : newsListData) {
			if(news.getId() == data.getId()) {
				isDuplicate = true;
			}
		}
		if(!isDuplicate) {
			newsListData.add(data);
		}
	}
	
	//根据上一页返回的新闻数判断列表是否加载完成
	private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override		
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // 加载中禁止重复请求
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(TAG, "the state is Loading, just wait..");
            } else{
            	// A next page is requested only when the last response held exactly PAGE_SIZE
            	// items. A shorter or empty response, or no response yet, shows the end footer
            	// instead.
            	if(lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
    				// Asks for pageNo + 1 without changing pageNo; getNewsList stores the new
    				// number once that page loads.
    				getNewsList(columnData.getColId(),Constants.AREA_NO,pageNo + 1,Constants.PAGE_SIZE);
                } else {
                	RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                }                
            }
		}
	};
}
