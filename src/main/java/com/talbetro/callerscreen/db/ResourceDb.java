/*
 * Wraps one xUtils database, resourcedb.db at version 3, that stores HomeInfo and
 * PersonaliseContact rows. The single instance from get() opens it through daoConfig. The
 * listeners in daoConfig enable write-ahead logging on open, log each created table, and rebuild
 * the HomeInfo table on a version change. Most methods catch database errors, print them and
 * return null, false or 0, so a caller sees a failure as an empty result. addHomeInfo alone throws
 * DbException to its caller.
 */
package com.talbetro.callerscreen.db;

import android.util.Log;

import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.utils.LogE;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ResourceDb {
    /**
     * Created on the first get() call and reused after that, so every caller shares one DbManager.
     */
    private static ResourceDb resourceDb = null;
    /**
     * This is an instance field, so it is built before the constructor body passes it to x.getDb.
     * Raising the version makes xUtils call RebuildHomeInfoOnUpgrade the next time it opens a
     * database stored at a lower version.
     */
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("resourcedb.db").setDbVersion(3)
            .setDbOpenListener(new EnableWalOnOpen())
            .setDbUpgradeListener(new RebuildHomeInfoOnUpgrade())
            .setTableCreateListener(new LogTableCreated());
    private DbManager db = null;

    public static ResourceDb get() {
        if (resourceDb == null) {
            resourceDb = new ResourceDb();
        }
        return resourceDb;
    }

    private ResourceDb() {
        db = x.getDb(daoConfig);
    }

    /**
     * Saves the whole list in one call. A null or empty list is skipped, and any save error is
     * only printed.
     */
    public void addHomeInfoList(List<HomeInfo> infoList) {
        if (infoList != null && infoList.size() > 0) {
            try {
                db.save(infoList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addHomeInfo(HomeInfo info) throws DbException {
        if (info != null) {
            // Stamps the moment of saving so that getAnimationInfos can sort by it.
            info.setTime(System.currentTimeMillis());
            db.save(info);
        }
    }

    public List<HomeInfo> getAnimationInfos() {
        List<HomeInfo> homeInfoList = null;
        try {
            // orderBy(column, true) sorts descending, so the newest time comes first; rows with
            // equal time fall back to ascending id.
            homeInfoList = db.selector(HomeInfo.class).orderBy("time", true).orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeInfoList;
    }

    public boolean isAdded() {
        boolean isAdded = false;
        try {
            // Any single HomeInfo row counts; a query error leaves the answer false.
            if (db.selector(HomeInfo.class).findFirst() != null) {
                isAdded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAdded;
    }

    /**
     * Returns how many HomeInfo rows had exactly this path, or 0 on error.
     */
    public int deleteData(String path) {
        int size = 0;
        try {
            WhereBuilder b = WhereBuilder.b("path", "=", path);
            size = db.delete(HomeInfo.class, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public void addSelectContact(List<PersonaliseContact> PersonaliseContactlist) {
        if (PersonaliseContactlist != null && PersonaliseContactlist.size() > 0) {
            try {
                db.save(PersonaliseContactlist);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches the stored row by id and overwrites only the four columns set below. A contact whose
     * id is not stored updates nothing and is not inserted.
     */
    public void updateSelectContact(PersonaliseContact PersonaliseContact) {
        WhereBuilder b = WhereBuilder.b();
        b.and("id", "=", PersonaliseContact.getId());
        KeyValue keyValue = new KeyValue("themtname", PersonaliseContact.getThemtname());
        KeyValue keyValue2 = new KeyValue("type", PersonaliseContact.getType());
        KeyValue keyValue3 = new KeyValue("path", PersonaliseContact.getPath());
        KeyValue keyValue4 = new KeyValue("iconid", PersonaliseContact.getIconid());
        try {
            db.update(PersonaliseContact.class, b, keyValue, keyValue2, keyValue3, keyValue4);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one stored contact has this contact's id.
     */
    public boolean isContactAdded(PersonaliseContact PersonaliseContact) {
        boolean isAdded = false;
        try {
            List<PersonaliseContact> personaliseContacts = db.selector(PersonaliseContact.class).where("id", "=", PersonaliseContact.getId()).findAll();
            if (personaliseContacts != null && personaliseContacts.size() > 0) {
                isAdded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAdded;
    }

    /**
     * 获取全部主题联系人
     */
    public List<PersonaliseContact> getAllContact() {
        List<PersonaliseContact> PersonaliseContactList = null;
        try {
            PersonaliseContactList = db.selector(PersonaliseContact.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return PersonaliseContactList;
    }

    /**
     * Despite its parameter name, this matches the num column, so it returns the same first
     * contact that getContactByNumber returns for an equal string.
     */
    public PersonaliseContact getContactById(String id) {
        PersonaliseContact PersonaliseContact = null;
        try {
            PersonaliseContact = db.selector(PersonaliseContact.class).where("num", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return PersonaliseContact;
    }

    /**
     * First contact whose num column equals number, or null when none matches or the query fails.
     */
    public PersonaliseContact getContactByNumber(String number) {
        PersonaliseContact PersonaliseContact = null;
        try {
            PersonaliseContact = db.selector(PersonaliseContact.class).where("num", "=", number).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return PersonaliseContact;
    }

    public void deleteSelectContact(List<PersonaliseContact> personaliseContacts) {
        if (personaliseContacts!=null&&personaliseContacts.size()>0){
            // Deletes one id at a time, so a failure on one contact is printed and the loop still
            // goes on to the rest.
            for (int i = 0; i <personaliseContacts.size() ; i++) {
                PersonaliseContact contact=personaliseContacts.get(i);
                WhereBuilder b = WhereBuilder.b();
                b.and("id", "=", contact.getId());
                try {
                    db.delete(PersonaliseContact.class, b);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only logs the name of each table that xUtils creates.
     */
    private static class LogTableCreated implements DbManager.TableCreateListener {
        @Override
        public void onTableCreated(DbManager db, TableEntity<?> table) {
            Log.i("JAVA", "onTableCreated\uFF1A" + table.getName());
        }
    }

    private static class RebuildHomeInfoOnUpgrade implements DbManager.DbUpgradeListener {
        @Override
        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
            try {
                List<HomeInfo> list = db.selector(HomeInfo.class).findAll();
                db.dropTable(HomeInfo.class);
                // findAll gives null when the table was never created; there is nothing to save then.
                if (list != null) {
                    db.save(list);
                }
                if (LogE.isLog)
                    LogE.e("wbb", "\u6570\u636E\u5E93\u66F4\u65B0\u6210\u529F");
            } catch (DbException dbException) {
                Log.e("test", "\u6570\u636E\u5E93\u66F4\u65B0\u5931\u8D25");
                dbException.printStackTrace();
            }
        }
    }

    private static class EnableWalOnOpen implements DbManager.DbOpenListener {
        @Override
        public void onDbOpened(DbManager db) {
            // Turns on SQLite write-ahead logging each time the database opens, which lets reads
            // run while a write is in progress.
            db.getDatabase().enableWriteAheadLogging();
        }
    }
}
