package com.lanberio.android.jmgqycbfq.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app's services: Gson, and an OkHttp client that retries failed requests.
 * Every service call passes its full URL, so the base URL is only a placeholder. Callbacks run on
 * the main thread, as Retrofit does on a device (on a plain JVM it would answer on OkHttp's threads).
 */
public class RetrofitServiceManager {
    private static volatile RetrofitServiceManager instance;
    private final Retrofit retrofit;

    private RetrofitServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(3, 500))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.tanshuapi.com/")
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static RetrofitServiceManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitServiceManager.class) {
                if (instance == null) instance = new RetrofitServiceManager();
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
