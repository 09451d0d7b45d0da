package com.lanberio.android.jmgqycbfq.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lanberio.android.jmgqycbfq.entity.ShopInfo;

/**
 * The local product database. PriceResultActivity reads it on the main thread, so that is allowed.
 */
@Database(entities = {ShopInfo.class}, version = 1, exportSchema = false)
public abstract class GoodsDatabase extends RoomDatabase {
    private static volatile GoodsDatabase instance;

    public abstract GoodsDao getGoodsDao();

    public static GoodsDatabase getInstence(Context context) {
        if (instance == null) {
            synchronized (GoodsDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), GoodsDatabase.class, "goods.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
