package com.talbetro.callerscreen.utils;

/**
 * The spelled-out sort key of a contact: the first letters of each segment and the segments whole.
 */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
