/*
 * A table row for one home-list theme, mapped to columns by xUtils annotations. type picks how the
 * theme is shown, path locates its media, and isselect and isdefault hold the user's choices. The
 * class is Serializable, so a whole row can be written into an Intent or a Bundle.
 */
package com.talbetro.callerscreen.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One theme of the home list, stored in resourcedb.db. Type 1 is a frame animation, 2 and 6 an
 * image, 3 and 5 a video, 4 the DIY card and 1011 the notification-access row.
 */
@Table(name = "HomeInfo")
public class HomeInfo implements Serializable {

    /**
     * The home-list type that spans both grid columns: the notification-access row.
     */
    public static final int VerticalList = 1011;

    /**
     * With autoGen, the database assigns id when the row is saved, so a new object keeps 0 until
     * then.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "type")
    private int type;
    @Column(name = "iconid")
    private int iconid;
    /**
     * ShowAnimationDb matches themes by this column, so two rows with the same path count there as
     * one theme.
     */
    @Column(name = "path")
    private String path;
    @Column(name = "time")
    private long time;
    /**
     * isselect and isdefault are stored columns, unlike the isselect flag of PersonaliseContact,
     * which is not stored.
     */
    @Column(name = "isselect")
    private boolean isselect;
    @Column(name = "isdefault")
    private boolean isdefault;
    @Column(name = "phone")
    private String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconid() {
        return iconid;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public boolean isIsdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Prints only id, name, type and path; the other columns are left out.
        return "HomeInfo{id=" + id + ", name=" + name + ", type=" + type + ", path=" + path + "}";
    }
}
