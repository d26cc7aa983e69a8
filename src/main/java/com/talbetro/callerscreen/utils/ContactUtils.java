/*
 * Reads contact data for a phone number from the contacts provider, covering the display name, the
 * contact photo as a Bitmap, and whether any contact matches. The name and existence checks share
 * one query pattern: the PhoneLookup filter URI first, then the older Contacts.Phones filter URL
 * if that query throws. The photo lookup resolves the contact ID from a phone filter query and
 * then opens the contact's photo stream. Each method closes its cursor before returning and turns
 * failures into null or false.
 */
package com.talbetro.callerscreen.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.InputStream;

public class ContactUtils {


    /**
     * Unlike CallLogUtils.getContactName, no permission check is made here; null is returned for
     * an empty number, for no match, or when both queries fail.
     */
    public static String getContactName(Context context, String phoneNumber) {

        String retVal = null;

        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        String[] queryField = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = null;
        try {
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
                retVal = cursor.getString(1);
            }
            cursor.close();
        }

        return retVal;
    }

    public static Bitmap get_people_image(Context context, String Number){
        Cursor cursor = null;
        Bitmap bit = null;
        try {
            Uri my_phoneUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(Number));
            // A null projection returns all columns; the first row's CONTACT_ID is used to build
            // the contact URI for the photo.
            cursor = context.getContentResolver().query(my_phoneUri, null, null, null, null);
            if ((null == cursor)||(cursor.getCount() <= 0)){
                bit = null;
            }else{
                cursor.moveToFirst();      //识别联系人
                Long  _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));   //得到联系人ID
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _id);   //得到联系人头像Uri
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri); //得到联系人头像流
                bit = BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bit = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return bit;
    }

    /**
     * Synchronized on the ContactUtils class, so concurrent existence checks run one at a time.
     */
    public static synchronized boolean isContactExist(Context context, String phoneNum) {

        boolean haveContact = false;
        try {

            ContentResolver cr = context.getContentResolver();
            String[] queryField = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cursor = null;
            try {
                cursor = cr.query(
                        Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(phoneNum)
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
                                    Uri.encode(phoneNum)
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

            // True only when at least one row exists and the cursor can move to it; a null cursor
            // from two failed queries counts as "no contact".
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                haveContact = true;
            } else {
                haveContact = false;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (LogE.isLog) {
                LogE.e("wbb", "联系人获取报错");
            }
        }
        return haveContact;
    }

}
