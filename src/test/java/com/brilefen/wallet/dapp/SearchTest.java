/*
 * Exercises the DApp search screen: hot tags from the stubbed cloud data, live results for typed
 * text, the visit count raised when a result opens, typed addresses opened as they stand, and a
 * history capped at ten and cleared after a confirm. Each test gets a fresh search activity, built
 * in setUp with a type 2 wallet's address.
 */
package com.brilefen.wallet.dapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.store.DAppSearchActivity;
import com.brilefen.wallet.model.store.StoreWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CloudRoutes;
import unnamed.AppPrefs;

import static com.brilefen.wallet.dapp.Dapps.*;
import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.dapp.Dapps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: hot tags, live search, visits counted, a typed address opened, the history kept and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private DAppSearchActivity search;

    @Before
    public void setUp() throws Exception {
        server();
        QWWallet wallet = importKey(2);
        // With the open-DApp tips off, a tap opens the browser directly, so the tests read the
        // started intent with no warning to confirm.
        AppPrefs.disableOpenDAppTips(app());
        Intent intent = new Intent(app(), DAppSearchActivity.class).putExtra("has_wallet", true)
                .putExtra("key_token_address", wallet.getCurrentAddress());
        search = Robolectric.buildActivity(DAppSearchActivity.class, intent).setup().get();
    }

    @Test
    public void hotTagsAndSearchResultsOpenAndCountVisits() throws Exception {
        ViewGroup hot = search.findViewById(R.id.dapp_search_hot_layout);
        await(() -> hot.getChildCount() == 10);
        // the most visited first
        assertEquals("Swap Exchange", ((TextView) hot.getChildAt(0)).getText().toString());
        // The hot list is also kept in the "search" preferences under this key.
        assertTrue(app().getSharedPreferences("search", 0).contains("search_hoten60"));

        ((TextView) search.findViewById(R.id.dapp_search_edit)).setText("game 1");
        RecyclerView results = search.findViewById(R.id.dapp_search_list_view);
        // Typing "game 1" must give four results, the first of which opens Game 1.
        await(() -> results.getAdapter().getItemCount() == 4);
        tap(row(results, 0));
        QWRecentDApp opened = next(StoreWebViewActivity.class).getParcelableExtra("key_dapp");
        assertEquals("https://game-1.dapp.example/", opened.getUrl());
        String id = idOf("Game 1");
        // The opened DApp's visitCount on the stub must reach 13, and the search then joins the
        // history.
        await(() -> CloudRoutes.get("DAppS3", id).get("visitCount").getAsInt() == 13);
        RecyclerView history = search.findViewById(R.id.token_list_recycler_view);
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void typedAddressOpensAndHistoryKeepsTenUntilCleared() throws Exception {
        TextView edit = search.findViewById(R.id.dapp_search_edit);
        // Eleven addresses are typed and opened; each reaches the browser exactly as typed, with
        // no scheme added.
        for (int i = 0; i < 11; i++) {
            edit.setText("site" + i + ".dapp.example");
            tap(search.findViewById(R.id.dapp_go_layout));
            QWRecentDApp opened = next(StoreWebViewActivity.class).getParcelableExtra("key_dapp");
            assertEquals("site" + i + ".dapp.example", opened.getUrl());
        }
        edit.setText("");
        RecyclerView history = search.findViewById(R.id.token_list_recycler_view);
        // Only the ten newest remain, newest first, so site0 has been dropped.
        assertEquals(10, history.getAdapter().getItemCount());
        assertEquals("site10.dapp.example", text(row(history, 0), R.id.dapp_item_msg));

        tap(search.findViewById(R.id.dapp_history_clear));
        confirm();
        assertEquals(0, history.getAdapter().getItemCount());
    }

    /** The object id the cloud data service gave a DApp of the catalogue. */
    private static String idOf(String name) throws Exception {
        // Queries the DAppS3 class by name synchronously and takes the first match's id; an empty
        // result makes get(0) throw.
        java.util.List<com.avos.avoscloud.AVObject> found = new com.avos.avoscloud.AVQuery<>("DAppS3")
                .whereEqualTo("name", name).find();
        return found.get(0).getObjectId();
    }
}
