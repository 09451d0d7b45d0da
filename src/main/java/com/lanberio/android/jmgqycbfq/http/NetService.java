/*
 * Retrofit interface for one GET to a URL supplied per call, adding key and barcode query
 * parameters and returning ShopInfo wrapped in BaseDataResponse.
 */
package com.lanberio.android.jmgqycbfq.http;

import com.lanberio.android.jmgqycbfq.entity.ShopInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetService {
    @GET
    Call<BaseDataResponse<ShopInfo>> getShopInfo(
            @Url String url,
            @Query("key") String apiKey,
            @Query("barcode") String goodsCode);
}
