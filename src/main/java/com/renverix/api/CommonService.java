/*
 * Retrofit interface for the update check: a GET to sys/checkUpdate with a fixed osType parameter,
 * plus versionNo and areaNo, returning AppInfoResult.
 */
package com.renverix.api;

import com.renverix.api.resp.AppInfoResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommonService {
    @GET("sys/checkUpdate?osType=02")
    Call<AppInfoResult> checkUpdate(@Query("versionNo") int versionNo, @Query("areaNo") String areaNo);
}
