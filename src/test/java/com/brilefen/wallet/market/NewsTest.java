/*
 * Robolectric tests of the market news page: each test opens the market screen, picks the news tab
 * by its title and waits on MarketScreens.await until the recycler holds the expected number of
 * items. Only then does it check order, labels, taps, paging or a failing feed. The news and ids
 * helpers read the adapter's data list rather than the rendered rows, so the order and contents
 * are compared directly. MarketRoutes holds feed state shared across tests, so a test that changes
 * it must restore it.
 */
package com.brilefen.wallet.market;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWNews;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.market.MarketChildNewsFragment;
import com.brilefen.wallet.model.transaction.TxWebViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MarketRoutes;
import unnamed.AppPrefs;
import unnamed.NewsReadStateDao;

import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.market.MarketScreens.*;
import static com.brilefen.wallet.market.MarketScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The cast is unchecked because getAdapter returns a plain RecyclerView.Adapter; if the page
     * sets another adapter type, this throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static List<QWNews> news(RecyclerView list) {
        return ((BaseQuickAdapter<QWNews, ?>) list.getAdapter()).getData();
    }

    /**
     * Ids come out in adapter order, so comparing with an expected list checks order as well as
     * membership.
     */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (QWNews item : news(list)) ids.add(item.getNewsId());
        return ids;
    }

    @Test
    public void threeFeedsMergedNewestFirstAndAReadRowOpensItsLink() throws Exception {
        MainActivity main = openMarket();
        MarketChildNewsFragment page = page(main, "News", MarketChildNewsFragment.class);
        RecyclerView list = list(page.getView(), R.id.news_context_recycler);
        await(() -> count(list) == 7);
        // The expected order rotates through the three feeds, one item from each in turn, so the
        // merge must interleave them by time rather than append one feed after another.
        assertEquals(Arrays.asList("https://cointelegraph.com/news/ct-1", "cd-201", "https://cryptobriefing.com/?p=101",
                "https://cointelegraph.com/news/ct-2", "cd-202", "https://cryptobriefing.com/?p=102",
                "https://cointelegraph.com/news/ct-3"), ids(list));
        assertEquals(app().getString(R.string.flash_cointelegraph), text(row(list, 0), R.id.news_flag));
        assertEquals(app().getString(R.string.flash_coindesk), text(row(list, 1), R.id.news_flag));
        // The time is relative to the clock, so only the suffix is fixed.
        assertTrue(text(row(list, 0), R.id.news_time).endsWith(" min ago"));

        // Row 1 is the item with id cd-201; the started intent carries a full link that differs
        // from that id, so the opened URL comes from the item's link, not its id.
        tapRow(list, 1, 0);
        assertTrue(new NewsReadStateDao(app()).isRead("cd-201"));
        assertEquals("https://www.coindesk.com/markets/cd-201", next(TxWebViewActivity.class).getStringExtra("key_url"));
        // The colour is read after the tap, so the adapter must have rebound row 1 with its read
        // state.
        assertEquals(app().getResources().getColor(R.color.text_message),
                ((TextView) row(list, 1).findViewById(R.id.news_title)).getCurrentTextColor());
    }

    @Test
    public void cloudNewsComeTenAPage() throws Exception {
        // The language is set before the screen opens, so the tab is found by its localized title
        // and the list is fed ten items a page.
        AppPrefs.setLanguage(app(), "zh");
        MainActivity main = openMarket();
        MarketChildNewsFragment page = page(main, "资讯", MarketChildNewsFragment.class);
        RecyclerView list = list(page.getView(), R.id.news_context_recycler);
        await(() -> count(list) == 10);
        assertEquals("news-01", news(list).get(0).getNewsId());
        ((SmartRefreshLayout) page.getView().findViewById(R.id.news_load_more_layout)).autoLoadMore();
        // Twelve items means the second page appended two after the first ten, so news-12 lands at
        // index 11.
        await(() -> count(list) == 12);
        assertEquals("news-12", news(list).get(11).getNewsId());
    }

    @Test
    public void aFailingFeedStillEndsTheWait() throws Exception {
        // This feed flag is static state, so the finally block clears it; otherwise later tests
        // would run with the feed down.
        MarketRoutes.setFeedDown("cryptobriefing.com", true);
        try {
            MainActivity main = openMarket();
            MarketChildNewsFragment page = page(main, "News", MarketChildNewsFragment.class);
            RecyclerView list = list(page.getView(), R.id.news_context_recycler);
            SwipeRefreshLayout swipe = page.getView().findViewById(R.id.news_swipe_refresh);
            // Seven items less the two from the down feed leaves 5, and the refresh indicator must
            // also stop even though one request failed.
            await(() -> count(list) == 5 && !swipe.isRefreshing());
            assertFalse(swipe.isRefreshing());
            assertFalse(ids(list).contains("https://cryptobriefing.com/?p=101"));
        } finally {
            MarketRoutes.setFeedDown("cryptobriefing.com", false);
        }
    }
}
