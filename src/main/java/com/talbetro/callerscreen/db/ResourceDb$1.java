package com.talbetro.callerscreen.db;

import android.util.Log;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;

/**
 * Only logs the name of each newly created table; it does not change the schema.
 */
class ResourceDb$1 implements DbManager.TableCreateListener {
    final ResourceDb db;

    ResourceDb$1(ResourceDb resourcedb)
    {
        this.db = resourcedb;
    }

    @Override
    public void onTableCreated(DbManager db1, TableEntity<?> tableentity)
    {
        Log.i("JAVA", (new StringBuilder()).append("onTableCreated\uFF1A").append(tableentity.getName()).toString());
    }
}
