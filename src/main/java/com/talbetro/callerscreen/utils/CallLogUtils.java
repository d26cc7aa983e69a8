/*
 * Decides whether a number string is one of a fixed set of placeholder values, and looks up a
 * contact's display name for a phone number through the contacts provider. The name lookup checks
 * contacts permission first, queries the current phone-lookup URI, falls back to an older contacts
 * URI if that query throws, and reads only the first matching row.
 */
package com.talbetro.callerscreen.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class CallLogUtils {

    public static boolean isUnkonwnNumber(String number) {
        // Exact string matches only: "", "-1", "-2", "-3", "0", "1" and "2" return true, while
        // null or " 1" with a space return false.
        return "".equals(number) || "-1".equals(number) || "-2".equals(number) || "-3".equals(number) || "0".equals(number) || "1".equals(number) || "2".equals(number);
    }

    @Nullable
    public static String getContactName(Context context, String phoneNumber) {

        String retVal = null;
        boolean hasContactNumberPermission = PermissionUtil.checkSelfPermissionContacts(context);
        // Without permission the result is "" rather than null, so callers can tell "no
        // permission" ("") apart from "empty number or no match" (null).
        if (!hasContactNumberPermission) {
            return "";
        }
        if (TextUtils.isEmpty(phoneNumber))
            return null;
        ContentResolver cr = context.getContentResolver();
        String[] queryField = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // PhoneLookup matches by phone number rather than by exact text; if this query throws,
            // the same projection is tried against the older Contacts.Phones filter URL.
            cursor = cr.query(
                    Uri.withAppendedPath(
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber)
                    ),
                    queryField,
                    null,
                    null,
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cursor = cr.query(
                        Uri.withAppendedPath(
                                Contacts.Phones.CONTENT_FILTER_URL,
                                Uri.encode(phoneNumber)
                        ),
                        queryField,
                        null,
                        null,
                        null
                );
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Index 1 is DISPLAY_NAME, following the order in queryField; only the first row
                // is read.
                retVal = cursor.getString(1);
            }
            cursor.close();
        }

        return retVal;
    }
}
