/*
 * Drives the token list and add-token screens of an ETH watch wallet whose address holds ETH and
 * USDT. The cloud catalogue is filled once through CloudRoutes, while ChainRoutes is reset and
 * funded before every test. Changes made through the screens are checked against WalletTokenDao
 * and TokenDao and against the rows of a newly built assets page. The add-token tests press the
 * detect button twice: once to look up the address and show its details, and once to add the token
 * and finish with its address as the result.
 */
package com.brilefen.wallet.chain;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.AddTokenActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.main.TokenListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import stubserver.ChainRoutes;
import stubserver.CloudRoutes;
import unnamed.TokenDao;
import unnamed.WalletTokenDao;

import static com.brilefen.wallet.TestUi.ONE;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.text;
import static com.brilefen.wallet.TestUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.withWallet;

/**
 * Job 4 of the chain clients: the token list (show, hide, delete, search the catalogue, add) and
 * adding a token by contract address; with the rules that an address of the wrong type is refused
 * before any request and that a failed node answer is shown as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenListTest {

    private static final String ADDRESS = "0x7788990011223344556677889900112233445566";
    private static final String USDT = "0x00000000000000000000000000000000000000c1";
    private static final String DAI = "0x00000000000000000000000000000000000000c3";
    private static final String OMG = "0x00000000000000000000000000000000000000c4";
    /**
     * Set once the catalogue is put, so later setUp calls in the same class loading skip it; it is
     * read and set inside the synchronized catalogue method.
     */
    private static boolean catalogued;

    private QWWallet wallet;

    /** The cloud catalogue: two tokens listed by default, two found only by search or address. */
    private static synchronized void catalogue() {
        if (catalogued) {
            return;
        }
        catalogued = true;
        // The boolean decides whether the token is listed by default; the last argument is its
        // place in the catalogue order.
        token(USDT, "usdt", "Tether USD", 6, true, 1);
        token("0x00000000000000000000000000000000000000c2", "link", "ChainLink", 18, true, 2);
        token(DAI, "dai", "Dai Stablecoin", 18, false, 3);
        token(OMG, "omg", "OMG Network", 18, false, 4);
    }

    private static void token(String address, String symbol, String name, int decimals, boolean listed, int order) {
        Map<String, Object> token = new HashMap<>();
        token.put("address", address);
        token.put("symbol", symbol);
        token.put("name", name);
        // Coin type 2, the same type as the ETH wallet made in setUp.
        token.put("coinType", 2);
        token.put("networkId", 1);
        token.put("decimals", decimals);
        token.put("isDefault", listed);
        token.put("order", order);
        // Each token becomes one entry of the Token class on CloudRoutes.
        CloudRoutes.put("Token", token);
    }

    @Before
    public void setUp() throws Exception {
        ChainRoutes.reset();
        catalogue();
        ChainRoutes.fund(ADDRESS, "ETH", ONE);
        // 5,000,000 at USDT's 6 decimals is a balance of 5, the amount the assets page must show.
        ChainRoutes.fund(ADDRESS, USDT, BigInteger.valueOf(5_000_000));
        wallet = Chain.wallet(2, ADDRESS);
    }

    private static View row(RecyclerView list, String symbol) {
        // Only rows the RecyclerView has laid out are its children, so a row off screen gives
        // null; callers scroll or await before using it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (symbol.equals(((TextView) row.findViewById(R.id.token_symbol)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void showHideDeleteSearchAndAdd() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !text(main, R.id.wallet_name).isEmpty());
        click(main.findViewById(R.id.wallet_tokens));
        TokenListActivity tokens = open(TokenListActivity.class);
        RecyclerView list = tokens.findViewById(R.id.token_list_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertNotNull(row(list, "USDT"));

        // shown: the assets page lists USDT with its balance from the contract
        click(row(list, "USDT").findViewById(R.id.token_toggle));
        // The toggle writes isOpen for this wallet and token pair: 1 when shown, 0 when hidden.
        assertEquals(1, new WalletTokenDao(app()).findByAddresses(ADDRESS, USDT).getIsOpen());
        // A newly built MainActivity lays out the assets page after the toggle, so its rows follow
        // the stored state.
        LinearLayout rows = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.wallet_balances);
        // Two rows with USDT second; its 5 comes from the contract balance funded in setUp.
        await(() -> rows.getChildCount() == 2 && "5".equals(((TextView) rows.getChildAt(1).findViewById(R.id.balance_amount)).getText().toString()));
        assertEquals("USDT", ((TextView) rows.getChildAt(1).findViewById(R.id.balance_symbol)).getText().toString());
        // hidden again
        click(row(list, "USDT").findViewById(R.id.token_toggle));
        assertEquals(0, new WalletTokenDao(app()).findByAddresses(ADDRESS, USDT).getIsOpen());

        // search the catalogue and add DAI
        EditText search = tokens.findViewById(R.id.token_list_search_edit);
        search.requestFocus();
        search.setText("dai");
        RecyclerView found = tokens.findViewById(R.id.token_search_list_view);
        // One result: of the four catalogue tokens only DAI has "dai" in its symbol or name.
        await(() -> found.getAdapter().getItemCount() == 1);
        click(found.getChildAt(0).findViewById(R.id.add_token_info));
        // Adding from the search raises the list from three rows to four and stores DAI in
        // TokenDao.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertNotNull(new TokenDao(app()).findByAddress(DAI));

        // delete it
        list.scrollToPosition(3);
        // DAI is the fourth item and may lie below the laid-out rows, so the list is scrolled and
        // row is retried until it appears.
        await(() -> row(list, "DAI") != null);
        click(row(list, "DAI").findViewById(R.id.btnDelete));
        // Deleting removes the token from TokenDao, and the list drops back to its three rows.
        await(() -> new TokenDao(app()).findByAddress(DAI) == null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private AddTokenActivity addToken() {
        return open(AddTokenActivity.class, withWallet(AddTokenActivity.class, wallet));
    }

    @Test
    public void addByContractAddress() throws Exception {
        AddTokenActivity add = addToken();
        ((EditText) add.findViewById(R.id.add_token_address)).setText(OMG);
        click(add.findViewById(R.id.detect_action));
        await(() -> add.findViewById(R.id.token_msg_layout).getVisibility() == View.VISIBLE);
        assertEquals("OMG Network", text(add, R.id.token_name));
        assertEquals("omg", text(add, R.id.token_symbol));
        assertEquals("18", text(add, R.id.token_decimal));
        click(add.findViewById(R.id.detect_action));
        // The second detect click adds the token and closes the screen, so its result can be read
        // once it is finishing.
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(OMG, shadowOf(add).getResultIntent().getStringExtra("key_token_address"));
        // Added by address, OMG is also switched on for this wallet, with isOpen 1.
        assertEquals(1, new WalletTokenDao(app()).findByAddresses(ADDRESS, OMG).getIsOpen());
    }

    /** A contract the catalogue does not list: its name, symbol and decimals are read from the contract. */
    @Test
    public void uncataloguedTokenReadFromTheContract() throws Exception {
        String contract = "0x00000000000000000000000000000000000000c5";
        // ChainRoutes answers this contract's calls with the name, symbol and 8 decimals the
        // screen must show.
        ChainRoutes.erc20(contract, "Maker", "mkr", 8);
        AddTokenActivity add = addToken();
        ((EditText) add.findViewById(R.id.add_token_address)).setText(contract);
        click(add.findViewById(R.id.detect_action));
        await(() -> add.findViewById(R.id.token_msg_layout).getVisibility() == View.VISIBLE);
        assertEquals("Maker", text(add, R.id.token_name));
        assertEquals("mkr", text(add, R.id.token_symbol));
        assertEquals("8", text(add, R.id.token_decimal));
        click(add.findViewById(R.id.detect_action));
        await(add::isFinishing);
        // The 8 decimals read from the contract are stored as the token unit.
        assertEquals(8, new TokenDao(app()).findByAddress(contract).getTokenUnit());
    }

    @Test
    public void addressOfTheWrongTypeIsRefused() throws Exception {
        AddTokenActivity add = addToken();
        ((EditText) add.findViewById(R.id.add_token_address)).setText(ChainRoutes.trxAddress("00112233445566778899aabbccddeeff00112233"));
        // A TRON-format address typed into the ETH wallet's add screen.
        click(add.findViewById(R.id.detect_action));
        // Read straight after the click with no await, so the refusal must already be shown when
        // the click returns.
        assertEquals(app().getString(R.string.add_token_fail), toast());
        assertEquals(View.GONE, add.findViewById(R.id.progress_layout).getVisibility());
    }

    /** A contract the node does not know: its answer to the name() call is an error, shown as such. */
    @Test
    public void failedNodeAnswerIsShownAsAnError() throws Exception {
        AddTokenActivity add = addToken();
        ((EditText) add.findViewById(R.id.add_token_address)).setText("0x00000000000000000000000000000000000000c9");
        click(add.findViewById(R.id.detect_action));
        // The node's answer arrives asynchronously, so the toast is awaited here, unlike in the
        // wrong-type test.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app().getString(R.string.add_token_fail), toast());
        assertNull(new TokenDao(app()).findByAddress("0x00000000000000000000000000000000000000c9"));
        assertEquals(View.GONE, add.findViewById(R.id.token_msg_layout).getVisibility());
    }
}
