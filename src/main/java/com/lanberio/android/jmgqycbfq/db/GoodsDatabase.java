package com.lanberio.android.jmgqycbfq.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lanberio.android.jmgqycbfq.entity.ShopInfo;

/**
 * The local product database, one per Application (a test host starts a fresh Application, with
 * fresh files, per test). PriceResultActivity reads it on the main thread, so that is allowed.
 */
@Database(entities = {ShopInfo.class}, version = 1, exportSchema = false)
public abstract class GoodsDatabase extends RoomDatabase {
    private static GoodsDatabase instance;
    private static Context owner;

    public abstract GoodsDao getGoodsDao();

    public static synchronized GoodsDatabase getInstence(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || owner != app) {
            instance = Room.databaseBuilder(app, GoodsDatabase.class, "goods.db")
                    .allowMainThreadQueries()
                    .build();
            owner = app;
        }
        return instance;
    }
}
