/*
 * Opens the ETH and TRX detail screens the way a user does: ChainRoutes is filled with funds and
 * transfers, a watch wallet is stored, MainActivity is built and a row of its balances list is
 * clicked. openFromAssets checks the row's symbol before clicking, so a wrong row order fails at
 * once. Each test then waits until the detail screen shows the expected count. The token tests add
 * an ERC20 token through TokenBalanceRepositoryImpl before the page is built, so the token is the
 * row after the coin.
 */
package com.brilefen.wallet.chain;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.transaction.OtherTokenDetailActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

import stubserver.ChainRoutes;
import unnamed.TokenBalanceRepositoryImpl;

import static com.brilefen.wallet.TestUi.ONE;
import static com.brilefen.wallet.chain.Chain.allTab;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.count;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.text;
import static org.junit.Assert.assertEquals;

/** Job 3 of the chain clients: the ETH and TRX detail screens, opened from the assets page. */
@RunWith(RobolectricTestRunner.class)
public class OtherTokenDetailTest {

    @Before
    public void setUp() throws Exception {
        // Every test funds its address from nothing; the reset drops what earlier tests put in the
        // routes.
        ChainRoutes.reset();
    }

    /**
     * Kept after openFromAssets so a test can read the wallet page again once it comes back from
     * the detail screen.
     */
    private MainActivity main;

    private OtherTokenDetailActivity openFromAssets(int row, String symbol) throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout rows = main.findViewById(R.id.wallet_balances);
        // The balances list fills in asynchronously; clicking before the row index exists would
        // reach a null child.
        await(() -> rows.getChildCount() > row);
        assertEquals(symbol, ((TextView) rows.getChildAt(row).findViewById(R.id.balance_symbol)).getText().toString());
        click(rows.getChildAt(row));
        return open(OtherTokenDetailActivity.class);
    }

    /** Balance from the node (1 - 0.1 - 21000 gas at 20 gwei), history from the explorer. */
    @Test
    public void ethBalanceAndHistory() throws Exception {
        String address = "0x2233445566778899aabbccddeeff001122334455";
        ChainRoutes.fund(address, "ETH", ONE);
        // A tenth of ONE leaves, plus 21000 gas at 20 gwei, which is 0.00042, so the balance is 1
        // − 0.1 − 0.00042 = 0.89958, shown as 0.8995.
        ChainRoutes.transfer(address, "0x00000000000000000000000000000000000000aa", "ETH", ONE.divide(BigInteger.TEN));
        Chain.wallet(2, address);
        OtherTokenDetailActivity detail = openFromAssets(0, "ETH");
        // Balance and history come from different requests, so both are waited for in one
        // condition.
        await(() -> "0.8995".equals(text(detail, R.id.token_detail_count)) && count(allTab(detail)) == 1);
        assertEquals("0.8995", text(detail, R.id.token_detail_count));
        assertEquals(1, count(allTab(detail)));
    }

    /** An ERC20 token the account shows: its balance from the contract's balanceOf. */
    @Test
    public void tokenBalanceFromTheContract() throws Exception {
        String address = "0x2233445566778899aabbccddeeff001122334455";
        String contract = "0x00000000000000000000000000000000000000d1";
        ChainRoutes.fund(address, "ETH", ONE);
        // The token balance is held against the contract address: 7 × ONE, shown as 7 at the
        // token's 18 decimals.
        ChainRoutes.fund(address, contract, ONE.multiply(BigInteger.valueOf(7)));
        Chain.wallet(2, address);
        QWToken token = new QWToken();
        token.setAddress(contract);
        token.setSymbol("tkn");
        token.setName("Token");
        // Type 2 is the same type passed to Chain.wallet for this ETH address.
        token.setType(2);
        token.setTokenUnit(18);
        token.setDecimals("18");
        // blockingGet makes the token part of the account before MainActivity loads, so it is row
        // 1, after the ETH row.
        new TokenBalanceRepositoryImpl().addTokenToAccount(TestUi.app(), address, token).blockingGet();
        OtherTokenDetailActivity detail = openFromAssets(1, "TKN");
        await(() -> "7".equals(text(detail, R.id.token_detail_count)));
        assertEquals("7", text(detail, R.id.token_detail_count));

        // a pull shows the new balance; back from the send screen, the wallet page shows it too
        ChainRoutes.fund(address, contract, ONE);
        // The contract balance is now 8 × ONE; the pull makes the screen ask for it again.
        TestUi.pull(detail, R.id.transaction_swipe_view);
        await(() -> "8".equals(text(detail, R.id.token_detail_count)));
        assertEquals("8", text(detail, R.id.token_detail_count));
        // Called directly with request code 0, RESULT_OK and no intent; the wallet page is then
        // read through the kept main field.
        detail.onActivityResult(0, Activity.RESULT_OK, null);
        LinearLayout rows = main.findViewById(R.id.wallet_balances);
        await(() -> rows.getChildCount() > 1 && "8".equals(((TextView) rows.getChildAt(1).findViewById(R.id.balance_amount)).getText().toString()));
        assertEquals("8", ((TextView) rows.getChildAt(1).findViewById(R.id.balance_amount)).getText().toString());
    }

    /** The token's balance row stored before the account's ETH one: the screen still shows the token's. */
    @Test
    public void tokenBalanceStoredBeforeTheCoin() throws Exception {
        String address = "0x2233445566778899aabbccddeeff001122334455";
        String contract = "0x00000000000000000000000000000000000000d1";
        ChainRoutes.fund(address, "ETH", ONE);
        ChainRoutes.fund(address, contract, ONE.multiply(BigInteger.valueOf(7)));
        QWWallet wallet = Chain.wallet(2, address);
        QWToken token = new QWToken();
        token.setAddress(contract);
        token.setSymbol("tkn");
        token.setName("Token");
        token.setType(2);
        token.setTokenUnit(18);
        token.setDecimals("18");
        TokenBalanceRepositoryImpl tokens = new TokenBalanceRepositoryImpl();
        tokens.addTokenToAccount(TestUi.app(), address, token).blockingGet();
        // Fetching here stores the token's balance row before the screen ever loads the ETH one.
        tokens.fetchTokenBalance(TestUi.app(), wallet.getCurrentAccount(), token).blockingGet();
        OtherTokenDetailActivity detail = openFromAssets(1, "TKN");
        TransactionViewModel model = ViewModelProviders.of(detail).get(TransactionViewModel.class);
        // Once the transaction list has a value the screen has finished loading, so the count read
        // next is the one it settled on.
        await(() -> model.getTransactionListLiveData().getValue() != null);
        assertEquals("7", text(detail, R.id.token_detail_count));
    }

    @Test
    public void trxBalanceFromTheTronApi() throws Exception {
        String address = ChainRoutes.trxAddress("5566778899aabbccddeeff001122334455667788");
        // 5,250,000 in TRX's smallest unit of one millionth, shown as 5.25.
        ChainRoutes.fund(address, "TRX", BigInteger.valueOf(5_250_000));
        Chain.wallet(3, address);
        OtherTokenDetailActivity detail = openFromAssets(0, "TRX");
        await(() -> "5.25".equals(text(detail, R.id.token_detail_count)));
        assertEquals("5.25", text(detail, R.id.token_detail_count));
    }
}
