/*
 * Drives the DIY path end to end. Each test opens the home screen and taps the DIY card to reach
 * the recording screen. It then acts on one of that screen's labelled controls and checks two
 * things: the ResultsActivity that gets launched, and the theme row stored in ResourceDb.
 * openFromDiyCard, control and opened are the shared steps of that path. granted runs before every
 * test, so the camera, audio and storage checks pass without a prompt.
 */
package com.talbetro.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.talbetro.callerscreen.activity.MainActivity;
import com.talbetro.callerscreen.activity.RecordVideoActivity;
import com.talbetro.callerscreen.activity.ResultsActivity;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.cameralibrary.CameraInterface;
import com.talbetro.callerscreen.cameralibrary.util.FileUtil;
import com.talbetro.callerscreen.db.ResourceDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * J7 DIY themes: from the DIY card, a photo, a recorded clip or a picked item becomes a theme.
 */
public class DiyTest extends AppTest {

    @Before
    public void granted() {
        // All four must be granted before the recording screen starts; openFromDiyCard asserts the
        // camera interface is live, which relies on the camera being usable at once.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the recording screen as a user reaches it from the home list. Position 2 of the
     * twelve-item list holds the DIY card, which HomeTest checks has type 4.
     */
    private RecordVideoActivity openFromDiyCard() throws Exception {
        final MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        final RecyclerView list = main.findViewById(R.id.main_rlv);
        // The list fills asynchronously, and findViewHolderForAdapterPosition returns null for a
        // row that is not yet bound, so wait for all twelve items first.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // Lays the list out so view holders exist for the positions read below.
        laidOut(list);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_home_click).performClick();
        RecordVideoActivity record = (RecordVideoActivity) next(main);
        assertTrue(CameraInterface.isCameraInterface());
        return record;
    }

    /**
     * Finds a camera-view control by its exact visible label, searching only direct children of
     * the camera view and returning the first match. An unknown label throws an AssertionError
     * carrying that label, so a renamed control fails with a clear message.
     */
    private static View control(Activity record, String text) {
        ViewGroup camera = record.findViewById(R.id.jcameraview);
        for (int i = 0; i < camera.getChildCount(); i++) {
            View child = camera.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * getNextStartedActivity consumes the queued start, so this reads each launch once. It asserts
     * that the launch is ResultsActivity and that its "homeinfo" extra has the expected theme
     * type.
     */
    private static HomeInfo opened(Activity record, int type) {
        Intent results = shadowOf(record).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        HomeInfo info = (HomeInfo) results.getSerializableExtra("homeinfo");
        assertEquals(type, info.getType());
        return info;
    }

    @Test
    public void photoBecomesASavedImageTheme() throws Exception {
        RecordVideoActivity record = openFromDiyCard();
        control(record, "Capture").performClick();
        // Saving the photo finishes asynchronously. peekNextStartedActivity waits without
        // consuming the start, so opened can still take it.
        waitUntil(() -> shadowOf(record).peekNextStartedActivity() != null);
        // A photo becomes type 6, the same type a picked image gets in the album test.
        HomeInfo info = opened(record, 6);
        assertTrue(new File(info.getPath()).exists());
        // The saved theme is the first row ResourceDb returns.
        assertEquals(info.getPath(), ResourceDb.get().getAnimationInfos().get(0).getPath());
    }

    @Test
    public void recordedClipBecomesAVideoTheme() throws Exception {
        RecordVideoActivity record = openFromDiyCard();
        View capture = control(record, "Capture");
        // A long click starts recording and the ACTION_UP touch (at x 1, y 1, with no meta state)
        // ends it. The clip is saved only after that release.
        capture.performLongClick();
        capture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        HomeInfo info = opened(record, 5);
        // The clip is written under the video output path that FileUtil builds.
        assertTrue(info.getPath().startsWith(FileUtil.getOutputMediaFilePath(FileUtil.TYPE_VIDEO)));
        // The theme row is stored after the results screen is launched, so poll for it before
        // reading row 0.
        waitUntil(() -> ResourceDb.get().getAnimationInfos() != null);
        assertEquals(info.getPath(), ResourceDb.get().getAnimationInfos().get(0).getPath());

        // Finishing this screen and pausing a freshly set-up recording screen must leave no camera
        // interface open.
        record.finish();
        Robolectric.buildActivity(RecordVideoActivity.class).setup().pause();
        assertFalse(CameraInterface.isCameraInterface());
    }

    @Test
    public void pickedImageOrVideoBecomesATheme() throws Exception {
        // FILES is static and shared across tests, so start from an empty store.
        FakeMediaProvider.FILES.clear();
        FakeMediaProvider.add("/sdcard/DCIM/beach.jpg", "beach.jpg", 2000, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // At 900000000 bytes this video is above the size limit the picker passes to the query, so
        // FakeMediaProvider drops it. That leaves two entries, beach.jpg and party.mp4, in
        // insertion order.
        FakeMediaProvider.add("/sdcard/DCIM/huge.mp4", "huge.mp4", 900000000L, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        FakeMediaProvider.add("/sdcard/DCIM/party.mp4", "party.mp4", 5000, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // Registering under MediaStore.AUTHORITY routes the picker's media query to the fake.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);

        RecordVideoActivity record = openFromDiyCard();
        // Pick 0 taps beach.jpg, an image that becomes type 6. Pick 1 taps party.mp4, a video that
        // becomes type 5. The oversized clip never appears in the list, so it never shifts these
        // positions.
        for (int pick = 0; pick < 2; pick++) {
            control(record, "Album").performClick();
            Intent ask = shadowOf(record).getNextStartedActivity();
            PickerActivity picker = start(PickerActivity.class, ask);
            // The picker's file list is the first child of its content view.
            ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(2, files.getAdapter().getCount());
            // Taps the row at position pick, using pick as its id as well; no row view is needed
            // for the click.
            files.performItemClick(null, pick, pick);
            assertTrue(picker.isFinishing());
            // Hands the picker's result code and intent back to the recording screen, as the
            // system would when the picker finishes.
            shadowOf(record).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            HomeInfo info = opened(record, pick == 0 ? 6 : 5);
            // The theme name is the file name without its extension, for example "beach.jpg"
            // becomes "beach".
            assertEquals(pick == 0 ? "beach" : "party", info.getName());
        }
        // Both picks end up stored, giving exactly two rows.
        waitUntil(() -> ResourceDb.get().getAnimationInfos() != null && ResourceDb.get().getAnimationInfos().size() == 2);
    }
}
