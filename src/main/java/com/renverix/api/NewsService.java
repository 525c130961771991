/*
 * Retrofit interface for the news endpoints: columns, paged news lists, single articles, title
 * search, comments, saved items, adverts, the home page list and the carousel. Each method only
 * builds a Call, and nothing is sent until the caller executes or enqueues it. Most methods send
 * areaNo. Paged lists use pageNo and pageSize, but the search sends page and pagesize. getColumn
 * takes colId as a String while getNewsList takes it as an int.
 */
package com.renverix.api;

import com.renverix.api.resp.AdvertResult;
import com.renverix.api.resp.CarouselResult;
import com.renverix.api.resp.CollectListResult;
import com.renverix.api.resp.CollectResult;
import com.renverix.api.resp.ColumnResult;
import com.renverix.api.resp.CommentListResult;
import com.renverix.api.resp.CommonResult;
import com.renverix.api.resp.NewsInfoResult;
import com.renverix.api.resp.NewsListResult;
import com.renverix.api.resp.NewsSearchResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NewsService {
    @GET("app/getColumn")
    Call<ColumnResult> getColumn(@Query("colId") String colId, @Query("areaNo") String areaNo);

    @GET("app/getNewsList")
    Call<NewsListResult> getNewsList(@Query("colId") int colId, @Query("areaNo") String areaNo, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("app/getNews")
    Call<NewsInfoResult> getNews(@Query("newsId") int newsId, @Query("areaNo") String areaNo);

    /**
     * The paging parameter names here differ from the other paged calls, and the title is
     * URL-encoded into the query.
     */
    @GET("news/searchNewsByTitle")
    Call<NewsSearchResult> searchNewsByTitle(@Query("title") String title, @Query("areaNo") String areaNo,
                                             @Query("page") int page, @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("app/saveComment")
    Call<CommonResult> saveComment(@Field("newsId") int newsId, @Field("title") String title, @Field("content") String content, @Field("areaNo") String areaNo);

    /**
     * Saving and deleting a saved item are GET requests. The delete takes only the newsId and
     * sends no areaNo.
     */
    @GET("app/saveCollect")
    Call<CollectResult> saveCollect(@Query("newsId") int newsId, @Query("areaNo") String areaNo);

    @GET("app/delCollect")
    Call<CollectResult> delCollect(@Query("newsId") int newsId);

    /**
     * All ids are passed as one string in a single query parameter.
     */
    @GET("app/delAllCollect ")
    Call<CollectResult> delAllCollect(@Query("ids") String ids);

    @GET("app/listCollect")
    Call<CollectListResult> getCollectList(@Query("areaNo") String areaNo, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("app/getComment")
    Call<CommentListResult> getCommentList(@Query("newsId") int newsId, @Query("areaNo") String areaNo, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("app/getAdvert")
    Call<AdvertResult> getAdvert(@Query("areaNo") String areaNo);

    /**
     * The home page list returns the same NewsListResult type as getNewsList but takes no column.
     */
    @GET("app/appIndex")
    Call<NewsListResult> getHomepageNewsList(@Query("areaNo") String areaNo, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("app/getCarousel")
    Call<CarouselResult> getCarousel(@Query("areaNo") String areaNo,@Query("pageSize") int pageSize);
}
