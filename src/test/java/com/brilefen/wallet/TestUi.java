package com.brilefen.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The steps the tests of every area take: waiting, tapping, reading views, and the screens a step started. */
public final class TestUi {

    private TestUi() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Polls (idling the main looper a frame at a time, so views are laid out) until done, at most ~20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(16, 800, done);
    }

    /** Polls until done, at most {@code rounds} times 25 ms; each round idles the main looper, moving its clock by {@code frame} ms. */
    public static void await(long frame, int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(frame, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets queued work finish for about a second (for checks that nothing more happens). */
    public static void settle() throws InterruptedException {
        await(16, 40, () -> false);
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A tap a second after the one before (the screens ignore taps in quick succession). */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(view);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits (up to a minute) for the next started activity, checks its class (null: none named) and takes it off the list. */
    public static Intent next(Class<? extends Activity> expected) throws InterruptedException {
        await(16, 2400, () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + (expected == null ? "any" : expected.getSimpleName()), intent);
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Opens the screen the last step started. */
    public static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        return open(type, next(type));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A pull to refresh: the listener the screen gave the layout. */
    public static void pull(Activity activity, int id) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(id);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the last toast (ToastUtil shows it in its own layout), null if none. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }
}
