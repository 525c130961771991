/*
 * Sets up process-wide state when the app starts: the session id restored from preferences, the
 * version name, and two Retrofit instances on the same base URL. Every OkHttp client built here
 * adds the current session as a JSESSIONID cookie, reading the static field per request, so
 * setSessionId affects later requests on all clients. The cached instance falls back to the HTTP
 * cache when the network fails. Behaviour and device reports go out asynchronously on the plain
 * instance and their results are only logged.
 */
package com.renverix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.gson.Gson;
import com.renverix.api.ReportService;
import com.renverix.api.resp.CommonResult;
import com.renverix.entity.BehaviorInfo;
import com.renverix.qionghai.Constants;
import com.renverix.util.LogUtil;
import com.renverix.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 应用入口：保存全局 Context、Activity 列表、会话 session 和访问服务器的 Retrofit 实例。
 */
public class BaseApplication extends Application {
    private static String TAG = "BaseApplication";
    private static BaseApplication instance;
    private static List<Activity> activityList = new LinkedList<>();
    private static Retrofit retrofit;
    private static Retrofit cacheRetrofit;
    private static String sessionId = "";
    private static int width;
    private static int height;
    public static String versionName;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 恢复上次登录保存的 session
        String storedSessionId = SharedPreferencesUtils.getString("SESSION_ID");
        // A missing stored value becomes an empty string, which means no session, so the
        // interceptor adds no cookie.
        sessionId = storedSessionId == null ? "" : storedSessionId;
        try {
            // If the lookup fails, versionName stays null and the error is only logged.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "versionName", e);
        }
        // The Retrofit fields stay null until this method runs, so the static getters return null
        // before the Application is created.
        retrofit = build(newClientBuilder().build());
        // 带缓存的实例：网络请求失败时从缓存中读取上次的结果
        cacheRetrofit = build(newClientBuilder()
                .cache(new Cache(new File(getCacheDir(), "http"), 10 * 1024 * 1024))
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        try {
                            // Tries the network first; only an IOException such as a lost
                            // connection leads to the cache retry, while HTTP error responses pass
                            // through unchanged.
                            return chain.proceed(chain.request());
                        } catch (IOException e) {
                            LogUtil.e(TAG, "网络异常，读取缓存", e);
                            // FORCE_CACHE answers only from the 10 MiB cache under the app cache
                            // directory; OkHttp returns a 504 response when nothing is cached for
                            // the request.
                            return chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
                        }
                    }
                }).build());
    }

    public static Context getContext() {
        return instance;
    }

    public static void add(Activity activity) {
        activityList.add(activity);
    }

    public static void remove(Activity activity) {
        activityList.remove(activity);
    }

    public static void setWidth(int width) {
        BaseApplication.width = width;
    }

    public static void setHeight(int height) {
        BaseApplication.height = height;
    }

    public static void setSessionId(String sessionId) {
        BaseApplication.sessionId = sessionId;
    }

    /**
     * 每个请求都带上当前 session
     */
    private static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Checked on each request, not when the client is built; null or empty adds
                // nothing, otherwise header() replaces any Cookie header, e.g. JSESSIONID=abc for
                // session abc.
                if (sessionId != null && sessionId.length() > 0) {
                    request = request.newBuilder().header("Cookie", "JSESSIONID=" + sessionId).build();
                }
                return chain.proceed(request);
            }
        });
    }

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(Constants.BASE_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 每次新建一个 Retrofit 实例
     */
    public static Retrofit getNewRetrofit() {
        // Builds a fresh OkHttp client and Retrofit on each call; it keeps the session cookie
        // behaviour but not the cache or connection pool of the stored instances.
        return build(newClientBuilder().build());
    }

    public static Retrofit getCacheRetrofit() {
        return cacheRetrofit;
    }

    /**
     * 上报用户行为
     */
    public static void saveBehaviorInfo(String operateType, String objId) {
        BehaviorInfo info = newBehaviorInfo();
        info.setOperateType(operateType);
        info.setOperateObjid(objId);
        // The behaviour record is sent as one JSON string argument through ReportService; enqueue
        // returns at once and the outcome reaches only reportCallback.
        getRetrofit().create(ReportService.class).saveBehaviorInfo(new Gson().toJson(info)).enqueue(reportCallback);
    }

    /**
     * 上报设备信息
     */
    public static void reportDeviceInfo() throws Exception {
        getRetrofit().create(ReportService.class).saveDeviceInfo(new Gson().toJson(newBehaviorInfo())).enqueue(reportCallback);
    }

    private static BehaviorInfo newBehaviorInfo() {
        BehaviorInfo info = new BehaviorInfo();
        info.setDeviceId(Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.setAreaNo(Constants.AREA_NO);
        NetworkInfo networkInfo = ((ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no active network, reported as "NONE"; otherwise
        // the type name such as "WIFI" or "MOBILE" is sent.
        info.setNetworkType(networkInfo == null ? "NONE" : networkInfo.getTypeName());
        return info;
    }

    /**
     * Shared by both reports; it logs the HTTP status code or the failure and does not retry.
     */
    private static Callback<CommonResult> reportCallback = new Callback<CommonResult>() {
        @Override
        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
            LogUtil.d(TAG, "report " + response.code());
        }

        @Override
        public void onFailure(Call<CommonResult> call, Throwable t) {
            LogUtil.e(TAG, "report failed", t);
        }
    };
}
