/*
 * Stand-in for the media picker library (com.dmcbig.mediapicker), which no package registry
 * serves: written for this app from what RecordVideoActivity asks and reads. See the README.
 */
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

/**
 * Lists the device's images and videos from MediaStore, each at most the "max_select_size" extra
 * in bytes; a tap returns that item as "select_result" with result code 19901026.
 */
public class PickerActivity extends Activity {
    public static final int RESULT_CODE = 19901026;
    public static final String SELECT_RESULT = "select_result";

    private final ArrayList<Media> medias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long maxSize = getIntent().getLongExtra("max_select_size", Long.MAX_VALUE);
        ArrayList<String> names = new ArrayList<>();
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MEDIA_TYPE};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?) AND "
                + MediaStore.Files.FileColumns.SIZE + " <= ?";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), String.valueOf(maxSize)};
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection, args, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Media media = new Media(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3));
                medias.add(media);
                names.add(media.name);
            }
            cursor.close();
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // In this stub, one tap returns just that item and closes the screen at once; the
        // library's picker instead lets the user mark several items and confirm them with a done
        // button.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Media> selected = new ArrayList<>();
                selected.add(medias.get(position));
                setResult(RESULT_CODE, new Intent().putParcelableArrayListExtra(SELECT_RESULT, selected));
                finish();
            }
        });
        setContentView(list);
    }
}
