package com.talbetro.callerscreen;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store of a test device: the files a test adds, answered with the picker's filter of
 * media types and largest size.
 */
public class FakeMediaProvider extends FakeProvider {
    static final List<Object[]> FILES = new ArrayList<>();

    static void add(String path, String name, long size, int mediaType) {
        FILES.add(new Object[]{path, name, size, mediaType});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] file : FILES) {
            String type = String.valueOf(file[3]);
            if ((type.equals(args[0]) || type.equals(args[1])) && (Long) file[2] <= Long.parseLong(args[2])) {
                cursor.addRow(file);
            }
        }
        return cursor;
    }
}
