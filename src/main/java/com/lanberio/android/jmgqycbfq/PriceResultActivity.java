/*
 * Shows product details for the barcode passed in the "code" extra. It reads the local
 * GoodsDatabase first and fills the text views from the first matching row. Only when nothing
 * matches does getInfo query the remote barcode API. A successful answer fills the same views,
 * loads the product image and is inserted into the database, so a later scan of the same barcode
 * is served locally.
 */
package com.lanberio.android.jmgqycbfq;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.lanberio.android.jmgqycbfq.databinding.ActivityPriceResultBinding;
import com.lanberio.android.jmgqycbfq.db.GoodsDatabase;
import com.lanberio.android.jmgqycbfq.entity.ShopInfo;
import com.lanberio.android.jmgqycbfq.http.BaseDataResponse;
import com.lanberio.android.jmgqycbfq.http.NetService;
import com.lanberio.android.jmgqycbfq.http.RetrofitServiceManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PriceResultActivity extends AppCompatActivity {
    private ActivityPriceResultBinding binding;
    private String barcode;

    private GoodsDatabase goodsDatabase;
    private String key = "YOUR_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityPriceResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Pads the root view by the system bar insets, since edge-to-edge drawing would otherwise
        // place content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        barcode = getIntent().getStringExtra("code");
        goodsDatabase = GoodsDatabase.getInstence(this);
        // Only the first matching row is shown. An empty list sends the lookup to the network
        // instead.
        List<ShopInfo> list = goodsDatabase.getGoodsDao().search(barcode);
        if (list.size() > 0) {
            binding.tvShangbiao.setText(list.get(0).getBrand());
            binding.tvName.setText(list.get(0).getGoods_name());
            binding.tvFactory.setText(list.get(0).getCompany());
            binding.tvPrice.setText(list.get(0).getPrice());
            binding.tvGuige.setText(list.get(0).getSpec());
            binding.tvCode.setText(list.get(0).getBarcode());
        } else {
            getInfo();
        }
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Passes the full endpoint URL, the key field and the barcode to NetService.getShopInfo, then
     * handles the answer asynchronously.
     */
    private void getInfo() {
        NetService service = RetrofitServiceManager.getInstance().create(NetService.class);
        Call<BaseDataResponse<ShopInfo>> shopInfoCall = service.getShopInfo("https://api.tanshuapi.com/api/barcode/v1/index", key, barcode);
        shopInfoCall.enqueue(new Callback<BaseDataResponse<ShopInfo>>() {
            // Retrofit on Android runs this callback on the main thread, so the views can be set
            // directly here.
            @Override
            public void onResponse(Call<BaseDataResponse<ShopInfo>> call, Response<BaseDataResponse<ShopInfo>> response) {
                Log.e("getshopinfo", "onResponse" + "----" + response.code() + "----" + response.message());
                // error responses carry no body
                if (response.body() == null || response.body().getData() == null) {
                    return;
                }
                // If the image fails to load, ic_goods_placeholder is shown instead. A screen left
                // before the answer loads no image, but the item is still stored below.
                if (!isDestroyed()) Glide.with(PriceResultActivity.this).load(response.body().getData().getImage()).error(R.mipmap.ic_goods_placeholder).into(binding.ivImage);
                binding.tvShangbiao.setText(response.body().getData().getBrand());
                binding.tvName.setText(response.body().getData().getGoods_name());
                binding.tvFactory.setText(response.body().getData().getCompany());
                binding.tvPrice.setText(response.body().getData().getPrice());
                binding.tvGuige.setText(response.body().getData().getSpec());
                binding.tvCode.setText(response.body().getData().getBarcode());
                // Stores the fetched item so that the database lookup in onCreate finds it the
                // next time this barcode is scanned.
                goodsDatabase.getGoodsDao().insert(response.body().getData());

            }

            @Override
            public void onFailure(Call<BaseDataResponse<ShopInfo>> call, Throwable t) {
                // A network failure is only logged, and the fields keep their layout defaults.
                Log.e("getshopinfo", "onFailure");
            }
        });
    }
}
