package com.evnonex.global.stickers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Waiting for the stores' background work, tapping lists, and pointing a store's client elsewhere (offline). */
public final class StoreTestHelper {
    private StoreTestHelper() {
    }

    /** Runs the main looper, 20 ms of its clock at a time, until the condition holds (background HTTP and AsyncTasks post to it), up to 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** A finger tap on the row at the position, as RecyclerItemClickListener sees it. */
    public static void tap(RecyclerView rv, int position) {
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Replaces the client singleton of an ApiClient class (null: the next getClient() builds the normal one).
     * On a device Retrofit hands its callbacks to the main thread; on this JVM it would call them on OkHttp's
     * threads, so the client set here posts them to the main looper as Android's Retrofit does.
     */
    public static void setClient(Class<?> apiClient, String baseUrl) throws Exception {
        Field f = apiClient.getDeclaredField("retrofit");
        f.setAccessible(true);
        f.set(null, baseUrl == null ? null : new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r)).build());
    }

    /** The store's own base URL (the sticker.store.url setting), with callbacks on the main thread. */
    public static void useStore(Class<?> apiClient) throws Exception {
        setClient(apiClient, (String) apiClient.getField("BASE_URL").get(null));
    }

    /** A base URL where nothing listens: every call fails as with no network. */
    public static final String DEAD_URL = "http://127.0.0.1:1/";
}
