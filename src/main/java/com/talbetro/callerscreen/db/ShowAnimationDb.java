package com.talbetro.callerscreen.db;

import com.talbetro.callerscreen.bean.HomeInfo;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds the one default call-screen theme, in a database of its own. A theme is known by its
 * path.
 */
public class ShowAnimationDb {
    private static ShowAnimationDb showAnimationDb = null;
    private final DbManager db;

    public static synchronized ShowAnimationDb get() {
        if (showAnimationDb == null) {
            showAnimationDb = new ShowAnimationDb();
        }
        return showAnimationDb;
    }

    private ShowAnimationDb() {
        db = x.getDb(new DbManager.DaoConfig().setDbName("showanimation.db").setDbVersion(1));
    }

    /**
     * Makes info the default in place of the last one.
     */
    public synchronized void addDefalutAnimatonInfo(HomeInfo info) throws DbException {
        db.delete(HomeInfo.class);
        db.save(info);
    }

    /**
     * A query failure reads as false.
     */
    public boolean isDefalutAnimaton(HomeInfo info) {
        try {
            return db.selector(HomeInfo.class).where("path", "=", info.getPath()).findFirst() != null;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null when no default is set.
     */
    public HomeInfo getDefalutAnimatonInfo() throws DbException {
        return db.findFirst(HomeInfo.class);
    }

    public void deleteDefalutAnimaton(String path) throws DbException {
        db.delete(HomeInfo.class, WhereBuilder.b("path", "=", path));
    }
}
