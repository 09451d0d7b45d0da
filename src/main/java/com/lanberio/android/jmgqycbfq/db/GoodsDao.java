package com.lanberio.android.jmgqycbfq.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lanberio.android.jmgqycbfq.entity.ShopInfo;

import java.util.List;

@Dao
public interface GoodsDao {
    /** The rows stored for this barcode. */
    @Query("SELECT * FROM shop_info WHERE barcode = :barcode")
    List<ShopInfo> search(String barcode);

    /** Stores a product, replacing the row with the same barcode. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ShopInfo shopInfo);
}
