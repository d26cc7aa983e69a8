/*
 * Stands in for the contacts provider. Tests add phone rows to the static ROWS list, and query
 * filters those rows by the shape of the URI and returns them in a MatrixCursor. A path whose
 * first segment is "contacts" returns the row whose _id equals the second segment, but only if it
 * has photo bytes. A "phone_lookup" or "filter" path returns rows whose number, with spaces
 * removed, equals the last segment. Any other path returns every row.
 */
package com.talbetro.callerscreen;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts provider of a test device: the phone rows a test adds, answered for the phone list,
 * the number lookups and the contact photo.
 */
public class FakeContactsProvider extends FakeProvider {
    /**
     * Static, so rows persist across provider instances and across tests; nothing in this class
     * clears it.
     */
    static final List<Map<String, Object>> ROWS = new ArrayList<>();

    /**
     * _id and contact_id share the given id. photo_id is set only when photo bytes are given, so a
     * photo query can match only rows added with a photo.
     */
    static void add(int id, String name, String number, String sortKey, byte[] photo) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_id", id);
        row.put("contact_id", id);
        row.put("display_name", name);
        row.put("data1", number);
        row.put("sort_key", sortKey);
        row.put("photo_id", photo == null ? null : String.valueOf(id));
        row.put("starred", 0);
        row.put("data2", 2);
        row.put("data15", photo);
        ROWS.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> segments = uri.getPathSegments();
        String number = uri.getLastPathSegment();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : ROWS) {
            boolean lookup = segments.get(0).equals("phone_lookup") || segments.contains("filter");
            boolean photo = segments.get(0).equals("contacts");
            // Lookup example: a row stored as "555 1234" matches the last segment "5551234".
            // Spaces are removed only from the stored number, never from the URI segment.
            if (photo ? segments.get(1).equals(String.valueOf(row.get("_id"))) && row.get("data15") != null
                    : !lookup || row.get("data1").toString().replace(" ", "").equals(number)) {
                rows.add(row);
            }
        }
        // Columns come from the projection if one is given. Otherwise they are the first row's
        // keys in insertion order, which LinkedHashMap keeps, or no columns at all when ROWS is
        // empty.
        String[] columns = projection != null ? projection : ROWS.isEmpty() ? new String[0] : ROWS.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A requested column that a row lacks is filled with null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
