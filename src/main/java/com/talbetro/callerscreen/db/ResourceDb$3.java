package com.talbetro.callerscreen.db;

import org.xutils.DbManager;

class ResourceDb$3 implements DbManager.DbOpenListener {
    final ResourceDb db;

    ResourceDb$3(ResourceDb resourcedb)
    {
        this.db = resourcedb;
    }

    @Override
    public void onDbOpened(DbManager db1)
    {
        // Runs on every open. Write-ahead logging lets reads proceed while a write is in progress.
        db1.getDatabase().enableWriteAheadLogging();
    }
}
