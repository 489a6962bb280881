package com.brilefen.wallet.market;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.market.MarketFragment;
import com.brilefen.wallet.model.market.bean.Market;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.layout;
import static com.brilefen.wallet.TestUi.refresher;
import static com.brilefen.wallet.TestUi.row;
import static com.brilefen.wallet.TestUi.tap;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The market screens as MainActivity shows them, and the steps a user takes on them. */
final class MarketScreens {

    /** The coins the server stand-in lists. */
    static final int COINS = 21;

    private MarketScreens() {}

    /** Polls (running the main looper's clock along) until done, at most ~20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        TestUi.await(25, 800, done);
    }

    /** A tap on a view of a list's row (the row itself when id is 0), a second after the tap before. */
    static void tapRow(RecyclerView list, int position, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = row(list, position);
        click(id == 0 ? row : row.findViewById(id));
    }

    /** The main screen on its market tab. */
    static MainActivity openMarket() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_tab_market));
        return main;
    }

    static MarketFragment market(MainActivity main) {
        return (MarketFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
    }

    /** Taps the market page tab with this title and returns the page once its view is there. */
    static <T extends Fragment> T page(MainActivity main, String title, Class<T> type) throws InterruptedException {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.market_tab_view)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) tap(tabs.getChildAt(i));
        }
        List<T> found = new ArrayList<>();
        await(() -> {
            for (Fragment fragment : market(main).getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) found.add(type.cast(fragment));
            }
            return !found.isEmpty();
        });
        assertNotNull("no page " + title, found.isEmpty() ? null : found.get(0));
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    static List<Market> markets(RecyclerView list) {
        return ((BaseQuickAdapter<Market, ?>) list.getAdapter()).getData();
    }

    /** The ids of the coins of a market list, in its order. */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Market market : markets(list)) ids.add(market.getId());
        return ids;
    }

    /** The position of the coin in a market list. */
    static int position(RecyclerView list, String id) {
        List<Market> markets = markets(list);
        for (int i = 0; i < markets.size(); i++) {
            if (id.equals(markets.get(i).getId())) return i;
        }
        throw new AssertionError(id + " not listed");
    }

    /** A finger pulling the list's refresh layout down from the top of the list, as for pull to refresh. */
    static void pullDown(SwipeRefreshLayout view, RecyclerView list) {
        list.scrollToPosition(0);
        layout(list);
        long time = SystemClock.uptimeMillis();
        float x = 500;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 60; y <= 1200; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // The spinner then settles by a view animation, which ends in the refresh listener; Robolectric draws no
        // frames to run it, so its end is played here (only when the pull started a refresh).
        if (view.isRefreshing()) {
            refresher(view).onRefresh();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts a view draws (legacy graphics record them on the canvas). */
    static String drawnText(View view) {
        layout(view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        }
        return texts.toString();
    }
}
