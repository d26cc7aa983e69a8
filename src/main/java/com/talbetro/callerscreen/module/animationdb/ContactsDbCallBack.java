/*
 * Receives the contact found by number, or null when none is returned.
 */
package com.talbetro.callerscreen.module.animationdb;

import com.talbetro.callerscreen.bean.PersonaliseContact;

public interface ContactsDbCallBack {
    public void onResult(PersonaliseContact contact);
}
