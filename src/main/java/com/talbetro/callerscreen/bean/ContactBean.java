/*
 * A plain holder for one contact: id, display name, number, sort key and letters, a sort token and
 * a head value. Each field has a getter and a setter, and none of them checks its input.
 */
package com.talbetro.callerscreen.bean;

import com.talbetro.callerscreen.utils.SortToken;

/**
 * One row of the phone's contacts query.
 */
public class ContactBean {
    private int id;
    private String name;
    /**
     * The number is kept exactly as it was set; nothing here normalizes or validates it.
     */
    private String number;
    private String sortKey;
    /**
     * sortLetters and sortToken sit beside sortKey, but this class never derives one from another,
     * so callers must set each of them.
     */
    private String sortLetters;
    private SortToken sortToken;
    private String head;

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

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public SortToken getSortToken() {
        return sortToken;
    }

    public void setSortToken(SortToken sortToken) {
        this.sortToken = sortToken;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
