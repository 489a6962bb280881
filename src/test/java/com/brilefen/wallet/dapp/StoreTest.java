/*
 * Checks the DApp store tab of the main screen against stubbed cloud data: the category tabs of an
 * Ethereum wallet and how a Play Store install drops one, a category page that caches ten rows and
 * loads more, pull to refresh, the cache shown offline, the Recent tab that appears after a DApp
 * opens, and a Public Sale tab on a QKC devnet. Each test imports its own key and builds
 * MainActivity through openStore.
 */
package com.brilefen.wallet.dapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWDApp;
import com.brilefen.wallet.model.dapp.DAppChildFragment;
import com.brilefen.wallet.model.dapp.DappStoreChildFragment;
import com.brilefen.wallet.model.dapp.DappStoreRecentFragment;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.store.StoreWebViewActivity;
import com.brilefen.wallet.model.transaction.PublicSaleDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import stubserver.CloudRoutes;
import unnamed.DAppCategoryStore;
import unnamed.NetworkConfig;
import unnamed.RecentDAppDao;

import static com.brilefen.wallet.dapp.Dapps.*;
import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.dapp.Dapps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 to 3: the store's tabs, favourites row and banners; a category list; the Recent and Public-Sale tabs. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() throws Exception {
        // Only fixes the country; the wallet type differs from test to test.
        server();
    }

    @Test
    public void ethStoreShowsCategoriesFavouritesRowAndBanners() throws Exception {
        importKey(2);
        MainActivity main = openStore();
        assertEquals(Arrays.asList("Hot", "Games", "Exchanges", "High Risk", "Finance", "Tools"), tabs(main));
        // With no favourites saved, the first tab is selected and the favourites row stays hidden.
        assertEquals(0, pager(main).getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.my_dapp_layout).getVisibility());
        // the two banners of the cloud data service, shown in turn
        await(() -> main.findViewById(R.id.banner_indicator).getVisibility() == View.VISIBLE);
        // Once the banners are in, their pager must report Integer.MAX_VALUE pages.
        assertEquals(Integer.MAX_VALUE, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_store_view_page))
                .getAdapter().getCount());
    }

    @Test
    public void highRiskTabHiddenOnGooglePlayBuilds() throws Exception {
        // Marking the Play Store as installer must remove the High Risk tab and keep the others in
        // order.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        importKey(2);
        assertEquals(Arrays.asList("Hot", "Games", "Exchanges", "Finance", "Tools"), tabs(openStore()));
    }

    @Test
    public void categoryListLoadsTenCachesThemAndLoadsMore() throws Exception {
        importKey(2);
        DappStoreChildFragment games = (DappStoreChildFragment) page(openStore(), 1);
        RecyclerView list = list(games);
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Game 1", text(row(list, 0), R.id.dapp_item_name));
        // The first fetch must also be cached under coin type 60, category Game, locale en and
        // region NONE.
        List<QWDApp> cached = new DAppCategoryStore(app(), 60, "Game").getApps(60, "en", "NONE");
        assertEquals(10, cached.size());
        games.loadMore();
        // loadMore appends the remaining two rows, ending with Game 12.
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Game 12", text(row(list, 11), R.id.dapp_item_name));
    }

    @Test
    public void pullToRefreshFetchesTheTabAgain() throws Exception {
        importKey(2);
        MainActivity main = openStore();
        // Page 2 is Exchanges, which holds one row before the new record.
        RecyclerView list = list(page(main, 2));
        await(() -> list.getAdapter().getItemCount() == 1);
        Map<String, Object> dApp = new HashMap<>();
        dApp.put("objectId", "dapp-test-new-exchange");
        dApp.put("URL", "https://new-exchange.dapp.example/");
        dApp.put("name", "New Exchange");
        dApp.put("localization", "en");
        dApp.put("coinType", 60);
        dApp.put("order", 2);
        dApp.put("region", "NONE");
        dApp.put("categoriesNew", Arrays.asList("Exchange"));
        // The new record has category Exchange and order 2, so after the refresh it must show
        // second.
        CloudRoutes.put("DAppS3", dApp);
        // the list was cached a moment ago: only a pull fetches it again
        refresher(main.findViewById(R.id.m_swipe_refresh)).onRefresh();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("New Exchange", text(row(list, 1), R.id.dapp_item_name));
    }

    @Test
    public void cachedListShownWhenOffline() throws Exception {
        importKey(2);
        RecyclerView online = list(page(openStore(), 1));
        await(() -> online.getAdapter().getItemCount() == 10);
        offline();
        // A second main screen with no active network must fall back to the cached ten rows and
        // show a toast.
        RecyclerView list = list(page(openStore(), 1));
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Game 1", text(row(list, 0), R.id.dapp_item_name));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void openedDAppAppearsInRecentTab() throws Exception {
        importKey(2);
        MainActivity main = openStore();
        RecyclerView list = list(page(main, 1));
        await(() -> list.getAdapter().getItemCount() == 10);
        tap(row(list, 0));
        confirm(); // the third-party DApp warning
        // Building the browser from the started intent records the recent DApp; the store must
        // then put Recent as its first tab.
        Robolectric.buildActivity(StoreWebViewActivity.class, next(StoreWebViewActivity.class)).setup();
        await(() -> "Recent".equals(tabs(main).get(0)));
        assertNotNull(new RecentDAppDao(app()).findByUrl("https://game-1.dapp.example/"));
        DAppChildFragment recent = page(main, 0);
        assertTrue(recent instanceof DappStoreRecentFragment);
        RecyclerView recentList = list(recent);
        await(() -> recentList.getAdapter().getItemCount() == 1);
        assertEquals("Game 1", text(row(recentList, 0), R.id.dapp_item_name));
    }

    @Test
    public void qkcDevnetStoreHasPublicSaleTab() throws Exception {
        BigInteger network = NetworkConfig.qkcNetworkId;
        // The network id is a static shared by every test, so it is changed to 255 here and
        // restored in finally even if an assert fails.
        NetworkConfig.qkcNetworkId = BigInteger.valueOf(255);
        try {
            Map<String, Object> sale = new HashMap<>();
            sale.put("objectId", "dapp-test-sale");
            sale.put("coinType", 1);
            sale.put("networkId", 255);
            sale.put("order", 1);
            sale.put("address", "0x514b430000000000000000000000000000000000000000000001");
            sale.put("symbol", "QTS");
            sale.put("name", "Test Sale");
            sale.put("decimals", 18);
            sale.put("descriptionEn", "A token on sale");
            // A sale for coin type 1 on network 255, matching the changed id, which the store must
            // show as the Public Sale tab.
            CloudRoutes.put("PublicSale", sale);
            importKey(1);
            MainActivity main = openStore();
            // With key type 1 the store must show only Tools and Public Sale.
            assertEquals(Arrays.asList("Tools", "Public Sale"), tabs(main));
            RecyclerView list = list(page(main, 1));
            await(() -> list.getAdapter().getItemCount() > 0);
            tap(row(list, 0));
            // Tapping the sale row must start PublicSaleDetailActivity.
            next(PublicSaleDetailActivity.class);
        } finally {
            NetworkConfig.qkcNetworkId = network;
        }
    }
}
