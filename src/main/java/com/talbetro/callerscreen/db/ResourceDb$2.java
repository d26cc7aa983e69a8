package com.talbetro.callerscreen.db;

import android.util.Log;

import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.utils.LogE;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

class ResourceDb$2 implements DbManager.DbUpgradeListener {
    final ResourceDb db;

    ResourceDb$2(ResourceDb resourcedb)
    {
        this.db = resourcedb;
    }

    /**
     * The old and new version numbers are ignored, so every upgrade step does the same thing.
     * HomeInfo rows are read out, the table is dropped, and the rows are saved back so save
     * recreates the table from the current class. The PersonaliseContact table is not touched.
     */
    @Override
    public void onUpgrade(DbManager db1, int i, int j)
    {
        try
        {
            List<HomeInfo> list = db1.selector(HomeInfo.class).findAll();
            db1.dropTable(HomeInfo.class);
            // findAll gives null when the table was never created; there is nothing to save then.
            if (list != null) {
                db1.save(list);
            }
            if (LogE.isLog)
                LogE.e("wbb", "\u6570\u636E\u5E93\u66F4\u65B0\u6210\u529F");
        }
        catch (DbException dbexception)
        {
            Log.e("test", "\u6570\u636E\u5E93\u66F4\u65B0\u5931\u8D25");
            dbexception.printStackTrace();
        }
    }
}
