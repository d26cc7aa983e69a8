/*
 * A table row that ties one phone contact to a call-screen theme. It holds the contact's name,
 * number and sort letters, along with the theme fields themtname, type, path and iconid.
 */
package com.talbetro.callerscreen.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A phone contact with its own call-screen theme. The id is the phone contact's id.
 */
@Table(name = "PersonaliseContact")
public class PersonaliseContact {

    /**
     * autoGen is false, so id must be set before saving, and since id is the key, each contact has
     * at most one row.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * The field is called number but its column is num, so queries written against the table must
     * use num.
     */
    @Column(name = "num")
    private String number;
    /**
     * sortLetters is stored here, whereas ContactBean only holds it in memory.
     */
    @Column(name = "sortLetters")
    private String sortLetters;
    @Column(name = "themtname")
    private String themtname;
    @Column(name = "type")
    private int type;
    @Column(name = "path")
    private String path;
    @Column(name = "iconid")
    private int iconid;

    /**
     * Ticked in a contact list; not stored.
     */
    public boolean isselect;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getThemtname() {
        return themtname;
    }

    public void setThemtname(String themtname) {
        this.themtname = themtname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIconid() {
        return iconid;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }
}
