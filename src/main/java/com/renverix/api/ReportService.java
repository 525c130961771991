/*
 * Retrofit interface that reports behaviour and device information. Each report is a single string
 * sent in the "data" query parameter of a GET request, and the reply is read as CommonResult.
 */
package com.renverix.api;

import com.renverix.api.resp.CommonResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ReportService {
    @GET("sys/saveBehaviorInfo")
    Call<CommonResult> saveBehaviorInfo(@Query("data") String data);

    @GET("sys/saveDeviceInfo")
    Call<CommonResult> saveDeviceInfo(@Query("data") String data);
}
