package com.talbetro.callerscreen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.cameralibrary.CameraInterface;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.db.ShowAnimationDb;
import com.talbetro.callerscreen.module.LedLightManager;
import com.talbetro.callerscreen.receiver.PhoneStateReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's tests: the app as Robolectric starts it, with the app's singletons cleared
 * after each test, since Robolectric keeps static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, 10 ms at a time, and waits for background work until condition holds.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            idleFor(10);
            Thread.sleep(10);
        }
    }

    /**
     * Gives the device a connected network, as the ad code asks for.
     */
    protected void online() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static HomeInfo theme(int type, String path) {
        HomeInfo info = new HomeInfo();
        info.setName("theme");
        info.setType(type);
        info.setPath(path);
        return info;
    }

    /**
     * Lays the list out on a tall screen, so every row has its view.
     */
    protected static RecyclerView laidOut(RecyclerView list) {
        return laidOut(list, 20000);
    }

    /**
     * Lays the list out on a screen of that height, so rows below it have no view.
     */
    protected static RecyclerView laidOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the activity that activity started last, as the system would.
     */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Answers the runtime permission request that activity started through AndPermission's bridge
     * screen, as the user would.
     */
    protected void answerPermissionRequest(Activity activity, boolean grant) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        Activity bridge = Robolectric.buildActivity(com.yanzhenjie.permission.PermissionActivity.class, request).setup().get();
        String[] permissions = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        if (grant) {
            shadowOf(app()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode, permissions, results);
        idleFor(200);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getField(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Before
    public void deviceFeatures() {
        // A device lists its features; the app looks for the camera flash among them.
        addFeature(PackageManager.FEATURE_CAMERA);
    }

    protected void addFeature(String name) {
        FeatureInfo feature = new FeatureInfo();
        feature.name = name;
        shadowOf(app().getPackageManager()).addSystemAvailableFeature(feature);
    }

    @After
    public void clearAppState() throws Exception {
        // Background work of this test ends before its app goes.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        LedLightManager.releaseAll();
        CameraInterface.getInstance().releaseCamera();
        for (Object holder : new Object[]{getStatic(ResourceDb.class, "resourceDb"), getStatic(ShowAnimationDb.class, "showAnimationDb")}) {
            if (holder != null) {
                ((DbManager) getField(holder, "db")).close();
            }
        }
        setStatic(x.Ext.class, "app", null);
        Glide.tearDown();
        setStatic(ResourceDb.class, "resourceDb", null);
        setStatic(ShowAnimationDb.class, "showAnimationDb", null);
        setStatic(PhoneStateReceiver.class, "lastState", 0);
        setStatic(PhoneStateReceiver.class, "isIncoming", false);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
