/*
 * Checks DApp favourites from two sides: a star tapped on a store row writes or removes a
 * favourite in the DAO and the store's favourites row follows, while the favourite manager lists
 * saved favourites, reorders them by a simulated drag, opens one after the third-party warning and
 * deletes them all. Favourites are written straight to the DAO with chosen modify times, and the
 * manager is built from the intent its start helper fired.
 */
package com.brilefen.wallet.dapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWDApp;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.dapp.DAppFavoriteManagerActivity;
import com.brilefen.wallet.model.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DAppFavoriteDao;
import unnamed.ItemTouchAdapter;

import static com.brilefen.wallet.dapp.Dapps.*;
import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.dapp.Dapps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: favourites toggled on a row reach the store's row; the manager reorders, opens and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Imported with key type 2; its address is passed to the manager, and favourites are read back
     * under coin type 60.
     */
    private QWWallet wallet;

    @Before
    public void setUp() throws Exception {
        server();
        wallet = importKey(2);
    }

    @Test
    public void favouriteToggledOnARowShowsInTheStoreRow() throws Exception {
        MainActivity main = openStore();
        RecyclerView list = list(page(main, 1));
        // Page 1 is the Games tab with ten rows; the third row's star must save "Game 3".
        await(() -> list.getAdapter().getItemCount() == 10);
        View star = row(list, 2).findViewById(R.id.dapp_item_favorite);
        tap(star);
        assertTrue(star.isSelected());
        assertEquals("Game 3", new DAppFavoriteDao(app()).getByCoinType(60).get(0).getName());
        RecyclerView row = main.findViewById(R.id.main_my_dapp_rv);
        // The main screen's favourites row follows the DAO, so its count is polled after each
        // toggle.
        await(() -> row.getAdapter().getItemCount() == 1);
        tap(star);
        await(() -> row.getAdapter().getItemCount() == 0);
        assertTrue(new DAppFavoriteDao(app()).getByCoinType(60).isEmpty());
    }

    @Test
    public void managerReordersOpensAndDeletes() throws Exception {
        MainActivity main = openStore();
        // Swap gets the later modify time, and the manager must list it first.
        favourite("Lend", 1000L);
        favourite("Swap", 2000L);
        DAppFavoriteManagerActivity.start(main, 2, wallet.getCurrentAddress());
        // start only fires the intent; building the activity from it is what shows the manager.
        DAppFavoriteManagerActivity manager = Robolectric.buildActivity(DAppFavoriteManagerActivity.class,
                next(DAppFavoriteManagerActivity.class)).setup().get();
        RecyclerView list = manager.findViewById(R.id.favorite_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Swap", text(row(list, 0), R.id.dapp_item_name));

        // a drag of the first row onto the second
        ((ItemTouchAdapter) list.getAdapter()).onItemMove(0, 1);
        // The move is persisted: after the drag the DAO returns Lend first.
        await(() -> "Lend".equals(new DAppFavoriteDao(app()).getByCoinType(60).get(0).getName()));
        assertEquals("Swap", text(row(list, 1), R.id.dapp_item_name));

        tap(row(list, 0).findViewById(R.id.dapp_item_context));
        confirm(); // the third-party DApp warning
        // Opening from the manager starts the browser for a result with request code 2015.
        assertEquals(2015, shadowOf(manager).getNextStartedActivityForResult().requestCode);

        tap(manager.findViewById(R.id.favorite_edit));
        tap(manager.findViewById(R.id.favorite_delete)); // select all
        tap(manager.findViewById(R.id.favorite_delete));
        confirm();
        assertTrue(new DAppFavoriteDao(app()).getByCoinType(60).isEmpty());
        // Deleting every favourite finishes the manager.
        assertTrue(manager.isFinishing());
    }

    @Test
    public void rowTappedAfterADragOpensItsOwnDApp() throws Exception {
        MainActivity main = openStore();
        favourite("Lend", 1000L);
        favourite("Swap", 2000L);
        DAppFavoriteManagerActivity.start(main, 2, wallet.getCurrentAddress());
        DAppFavoriteManagerActivity manager = Robolectric.buildActivity(DAppFavoriteManagerActivity.class,
                next(DAppFavoriteManagerActivity.class)).setup().get();
        RecyclerView list = manager.findViewById(R.id.favorite_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        ((ItemTouchAdapter) list.getAdapter()).onItemMove(0, 1);
        // The adapter's data must move with the row, so the tap opens Lend and not the DApp that
        // was first before the drag.
        assertEquals("Lend", text(row(list, 0), R.id.dapp_item_name));
        tap(row(list, 0).findViewById(R.id.dapp_item_context));
        confirm(); // the third-party DApp warning
        QWRecentDApp opened = shadowOf(manager).getNextStartedActivityForResult().intent.getParcelableExtra("key_dapp");
        assertEquals("https://lend.dapp.example/", opened.getUrl());
    }

    private static void favourite(String name, long time) {
        QWDApp app = new QWDApp();
        app.setName(name);
        app.setUrl("https://" + name.toLowerCase() + ".dapp.example/");
        app.setCoinType(60);
        DAppFavorite favorite = new DAppFavorite(app);
        favorite.setModifyTime(time);
        new DAppFavoriteDao(app()).save(favorite);
    }
}
