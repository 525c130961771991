/*
 * Retrofit interface for account endpoints: registration, password login, third-party login,
 * logout, password change and reset, the user's own comments, feedback and an online check.
 * register, login, changePassword and saveOpinion are form-encoded POSTs, so their values travel
 * in the request body. thirdLogin, logout and resetPassword send their values as URL query
 * parameters. Both login methods return LoginResult, and pushChannelId is sent on login,
 * third-party login and logout. Each method returns an unexecuted Call.
 */
package com.renverix.api;

import com.renverix.api.resp.CheckOnlineResult;
import com.renverix.api.resp.CommonResult;
import com.renverix.api.resp.LoginResult;
import com.renverix.api.resp.LogoutResult;
import com.renverix.api.resp.MyCommentListResult;
import com.renverix.api.resp.RegisterResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {
    @FormUrlEncoded
    @POST("appUser/register")
    Call<RegisterResult> register(@Field("email") String email, @Field("password") String password, @Field("nickName") String nickName, @Field("mobile") String mobile, @Field("areaNo") String areaNo);

    @FormUrlEncoded
    @POST("login")
    Call<LoginResult> login(@Field("loginName") String loginName, @Field("password") String password, @Field("pushChannelId") String pushChannelId, @Field("areaNo") String areaNo);

    @GET("logout")
    Call<LogoutResult> logout(@Query("pushChannelId") String pushChannelId, @Query("areaNo") String areaNo);

    /**
     * Returns the same LoginResult as password login, but identifies the user by loginType and
     * userId instead of a password.
     */
    @GET("thirdLogin")
    Call<LoginResult> thirdLogin(@Query("loginType") String loginType, @Query("userId") String userId, @Query("pushChannelId") String pushChannelId, @Query("areaNo") String areaNo);


    @FormUrlEncoded
    @POST("appUser/changePassword")
    Call<CommonResult> changePassword(@Field("password") String password, @Field("newPassword") String newPassword);

    @GET("appUser/resetPassword")
    Call<CommonResult> resetPassword(@Query("email") String email);

    /**
     * Takes only paging values and no user identifier.
     */
    @GET("app/getMyComment")
    Call<MyCommentListResult> getMyComment(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("user/saveOpinion")
    Call<CommonResult> saveOpinion(@Field("content") String content, @Field("areaNo") String areaNo);

    /**
     * Takes no parameters at all.
     */
    @GET("checkUserOnline")
    Call<CheckOnlineResult> checkUserOnline();
}
