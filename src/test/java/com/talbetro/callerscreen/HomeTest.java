/*
 * Tests the home list, choosing the default theme, and the results screen that previews, applies
 * and deletes themes. openHome reaches the home screen through the start screen, as a user would.
 * list, row and info then read the RecyclerView, a laid-out row view, and the adapter's HomeInfo
 * at one position. preview starts ResultsActivity directly, passing a theme in the "homeinfo"
 * extra. Outcomes are checked through the ResourceDb and ShowAnimationDb singletons, toasts,
 * dialogs and local broadcasts.
 */
package com.talbetro.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.callerscreen.activity.MainActivity;
import com.talbetro.callerscreen.activity.ResultsActivity;
import com.talbetro.callerscreen.activity.StartActivity;
import com.talbetro.callerscreen.adapter.HomeRecycleAdapter;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.db.ShowAnimationDb;
import com.talbetro.callerscreen.utils.LocalBroadcastActions;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J2 home list, J3 pick the default theme, J4 preview and apply.
 */
public class HomeTest extends AppTest {

    /**
     * The home screen as the app reaches it: the start screen seeds the themes, its button opens
     * the home screen.
     */
    private MainActivity openHome() throws Exception {
        // The start screen seeds ten themes asynchronously; its button must not be tapped until
        // all ten are stored.
        final Activity start = start(StartActivity.class, new Intent(app(), StartActivity.class));
        waitUntil(() -> ResourceDb.get().getAnimationInfos() != null && ResourceDb.get().getAnimationInfos().size() == 10);
        start.findViewById(R.id.start_start).performClick();
        final MainActivity main = (MainActivity) next(start);
        // Twelve adapter items against ten stored themes: row 0 is a VerticalList row and position
        // 2 is the DIY card.
        waitUntil(() -> list(main).getAdapter().getItemCount() == 12);
        return main;
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.main_rlv);
    }

    private static View row(Activity main, int position) {
        // laidOut runs first so a view holder exists for the position.
        return laidOut(list(main)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static HomeInfo info(Activity main, int position) {
        // Reads the adapter's data list rather than the views, so it works for any position
        // whether or not its row is bound.
        return ((HomeRecycleAdapter) list(main).getAdapter()).getAdapterData().get(position);
    }

    @Test
    public void homeListShowsSeededThemesWithDiyAndAccessRowAndReloadsOnUpdate() throws Exception {
        final MainActivity main = openHome();
        GridLayoutManager grid = (GridLayoutManager) list(main).getLayoutManager();
        assertEquals(HomeInfo.VerticalList, info(main, 0).getType());
        // Row 0 spans both grid columns, while theme rows and the DIY card span one.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(4, info(main, 2).getType());
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
        assertEquals(View.VISIBLE, row(main, 2).findViewById(R.id.diy_layout).getVisibility());
        assertEquals(info(main, 1).getName(), ((TextView) row(main, 1).findViewById(R.id.item_home_name)).getText().toString());

        HomeInfo added = new HomeInfo();
        added.setName("mine");
        added.setType(6);
        added.setPath("/sdcard/mine.jpg");
        // Storing a theme alone leaves the list unchanged. The DATA_UPDATE_BROADCAST makes the
        // home screen reload, taking the count from 12 to 13.
        ResourceDb.get().addHomeInfo(added);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(LocalBroadcastActions.DATA_UPDATE_BROADCAST));
        waitUntil(() -> list(main).getAdapter().getItemCount() == 13);
    }

    @Test
    public void checkIconMakesTheOneDefaultTheme() throws Exception {
        final MainActivity main = openHome();
        // Ticking row 1 makes its theme the default. The app confirms with a toast and then shows
        // a dialog containing the not-tip control.
        row(main, 1).findViewById(R.id.item_home_check).performClick();
        final String first = info(main, 1).getPath();
        waitUntil(() -> "Set successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(first, ShowAnimationDb.get().getDefalutAnimatonInfo().getPath());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_not_tip_set_click));

        // Ticking another row replaces the default, and only that row stays selected in the
        // adapter data.
        row(main, 3).findViewById(R.id.item_home_check).performClick();
        final String second = info(main, 3).getPath();
        waitUntil(() -> second.equals(ShowAnimationDb.get().getDefalutAnimatonInfo().getPath()));
        assertFalse(info(main, 1).isIsselect());
        assertTrue(info(main, 3).isIsselect());
    }

    private ResultsActivity preview(HomeInfo info) {
        return start(ResultsActivity.class, new Intent(app(), ResultsActivity.class).putExtra("homeinfo", info));
    }


    @Test
    public void previewAppliesTheThemeAndBroadcastsTheUpdate() throws Exception {
        final List<Intent> updates = new ArrayList<>();
        // The receiver is registered before the preview, so it counts every update broadcast that
        // the apply sends.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(LocalBroadcastActions.DATA_UPDATE_BROADCAST));
        // A built-in type 2 theme shows in the image view with the delete button hidden.
        final ResultsActivity results = preview(theme(2, "android.resource://com.talbetro.callerscreen/raw/chick"));
        assertEquals(View.VISIBLE, results.findViewById(R.id.results_image).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.results_delete).getVisibility());
        results.findViewById(R.id.results_apply).performClick();
        waitUntil(() -> ((TextView) results.findViewById(R.id.results_apply_text)).getText().toString().equals("CURRENT THEME"));
        assertEquals("android.resource://com.talbetro.callerscreen/raw/chick", ShowAnimationDb.get().getDefalutAnimatonInfo().getPath());
        // Applying sends exactly one update broadcast.
        assertEquals(1, updates.size());

        // Previewing the theme that is already the default shows it as current without another
        // tap.
        ResultsActivity again = preview(theme(2, "android.resource://com.talbetro.callerscreen/raw/chick"));
        waitUntil(() -> ((TextView) again.findViewById(R.id.results_apply_text)).getText().toString().equals("CURRENT THEME"));
    }

    @Test
    public void previewPlaysEachTypeAndTouchSlidesTheButtonBar() throws Exception {
        // A type 3 theme plays in the video view.
        ResultsActivity video = preview(theme(3, "android.resource://com.talbetro.callerscreen/raw/flower"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.results_video).getVisibility());

        ResultsActivity marquee = preview(theme(1, "marquee"));
        ImageView image = marquee.findViewById(R.id.results_image);
        // A type 1 theme animates frames: the resource its drawable was created from differs after
        // 200 ms of clock time.
        int frame = shadowOf(image.getDrawable()).getCreatedFromResId();
        idleFor(200);
        assertTrue(frame != shadowOf(image.getDrawable()).getCreatedFromResId());

        View bar = marquee.findViewById(R.id.results_bt_bg);
        // The first touch slides the button bar down by 108 dp and the second slides it back to 0.
        // For example, at density 2 the bar ends at 216 px, checked within half a pixel.
        marquee.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(400);
        assertEquals(108 * marquee.getResources().getDisplayMetrics().density, bar.getTranslationY(), 0.5f);
        marquee.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(400);
        assertEquals(0, bar.getTranslationY(), 0.5f);

        // An unknown type 7 makes the preview finish at once.
        assertTrue(preview(theme(7, "x")).isFinishing());
    }

    @Test
    public void diyThemesCanBeDeleted() throws Exception {
        // A DIY theme (type 6) that is both stored and the default; deleting it must clear both
        // stores, and it shows a delete button that built-in themes hide.
        HomeInfo mine = theme(6, "/sdcard/mine.jpg");
        ResourceDb.get().addHomeInfo(mine);
        ShowAnimationDb.get().addDefalutAnimatonInfo(mine);
        final ResultsActivity results = preview(mine);
        assertEquals(View.VISIBLE, results.findViewById(R.id.results_delete).getVisibility());
        results.findViewById(R.id.results_delete).performClick();
        waitUntil(results::isFinishing);
        assertTrue(ResourceDb.get().getAnimationInfos().isEmpty());
        assertEquals(null, ShowAnimationDb.get().getDefalutAnimatonInfo());
    }
}
