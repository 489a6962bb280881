/*
 * Tests of TransactionCreateActivity that send three kinds of coin and check the screen's
 * refusals. create builds the screen with the wallet address and an optional token extra, then
 * waits until the node's balance is shown. qkc funds 2 QKC first, qkcTo puts a recipient on the
 * sender's chain and shard, and fill types the amount before the address. Each send test then goes
 * through next, the password and Send.confirm and reads the balances from ChainRoutes. Each
 * refusal test checks a toast and that the password prompt or confirm screen never came up. setUp
 * resets balances before each test.
 */
package com.brilefen.wallet.send;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.transaction.TransactionCreateActivity;
import com.brilefen.wallet.model.transaction.TransactionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

import stubserver.ChainRoutes;
import unnamed.TokenDao;

import static com.brilefen.wallet.send.Send.GWEI;
import static com.brilefen.wallet.TestUi.ONE;
import static com.brilefen.wallet.TestUi.PASSWORD;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.send.Send.await;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.send.Send.confirm;
import static com.brilefen.wallet.TestUi.enterPassword;
import static com.brilefen.wallet.TestUi.text;
import static com.brilefen.wallet.TestUi.toast;
import static com.brilefen.wallet.send.Send.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: sending QKC, an ERC20 token and TRX from the create screen through the password, the
 * signing and the confirm screen's broadcast, with the balances on the nodes afterwards; and the
 * create screen's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * Only 42 characters long; qkcTo adds the sender's shard suffix.
     */
    private static final String QKC_TO = "0x99887766554433221100ffeeddccbbaa99887766";
    private static final String ETH_TO = "0x1111111111111111111111111111111111111111";
    private static final String CONTRACT = "0x2222222222222222222222222222222222222222";

    @Before
    public void setUp() throws Exception {
        ChainRoutes.reset();
    }

    /** The create screen as the detail screens open it, once it shows the balance read from the node. */
    private static TransactionCreateActivity create(QWWallet wallet, QWToken token, String balance) throws Exception {
        Intent intent = TestUi.intent(TransactionCreateActivity.class).putExtra("current_account_address", wallet.getCurrentAddress());
        if (token != null) {
            intent.putExtra("key_token", token);
        }
        TransactionCreateActivity create = Robolectric.buildActivity(TransactionCreateActivity.class, intent).setup().get();
        // The wait makes later typing happen after the node's balance has reached the screen.
        await(() -> text(create, R.id.transaction_balance).contains(balance));
        return create;
    }

    /** A QKC wallet holding 2 QKC on its current shard, on the create screen. */
    private static TransactionCreateActivity qkc(QWWallet wallet) throws Exception {
        ChainRoutes.fund(wallet.getCurrentShareAddress(), "QKC", ONE.multiply(BigInteger.valueOf(2)));
        return create(wallet, null, "Balance: 2 QKC");
    }

    /** The QKC recipient on the sender's chain and shard. */
    private static String qkcTo(QWWallet wallet) {
        // Everything after "0x" and the 40 hex digits is the chain and shard suffix, copied from
        // the sender.
        return QKC_TO + wallet.getCurrentShareAddress().substring(42);
    }

    private static void fill(TransactionCreateActivity create, String to, String amount) {
        // Each type call idles the main looper, so the screen reacts to the amount before the
        // address is entered.
        type(create, R.id.transaction_send_amount, amount);
        type(create, R.id.transaction_to_address, to);
    }

    @Test
    public void sendsQkcFromTheDetailScreen() throws Exception {
        QWWallet wallet = Send.importKey(1);
        String from = wallet.getCurrentShareAddress();
        ChainRoutes.fund(from, "QKC", ONE.multiply(BigInteger.valueOf(2)));
        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class,
                TestUi.withWallet(TransactionDetailActivity.class, wallet)).setup().get();
        SwipeRefreshLayout loading = detail.findViewById(R.id.transaction_swipe_view);
        // The wait covers both the total and the end of the refresh, so the send button acts on
        // loaded data.
        await(() -> "2".equals(text(detail, R.id.transaction_total_token)) && !loading.isRefreshing());
        click(detail.findViewById(R.id.transaction_send));
        // The detail screen starts the create screen for a result, and that same intent is used to
        // build it.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        TransactionCreateActivity create = Robolectric.buildActivity(TransactionCreateActivity.class, intent).setup().get();
        await(() -> text(create, R.id.transaction_balance).contains("Balance: 2 QKC"));
        // the node's gas price (10 gwei) fills the field
        await(() -> "10".equals(text(create, R.id.transaction_send_gas)));
        fill(create, qkcTo(wallet), "0.5");
        click(create.findViewById(R.id.account_action_next));
        enterPassword(PASSWORD);
        confirm(create);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The recipient gets 0.5 QKC. The sender pays 10 gwei × 21000 = 0.00021 QKC of gas on top.
        assertEquals(ONE.divide(BigInteger.valueOf(2)), ChainRoutes.balance(qkcTo(wallet), "QKC"));
        BigInteger fee = GWEI.multiply(BigInteger.TEN).multiply(BigInteger.valueOf(21000));
        assertEquals(ONE.multiply(BigInteger.valueOf(3)).divide(BigInteger.valueOf(2)).subtract(fee), ChainRoutes.balance(from, "QKC"));
    }

    @Test
    public void sendsAnErc20Token() throws Exception {
        QWWallet wallet = Send.importKey(2);
        String from = wallet.getCurrentAddress();
        ChainRoutes.fund(from, "ETH", ONE);
        ChainRoutes.fund(from, CONTRACT, ONE.multiply(BigInteger.valueOf(5)));
        // The token is stored with CONTRACT as its address, so the create screen can read it; the
        // balance text shows its symbol as "TOK".
        QWToken token = TokenDao.createEthToken();
        token.setAddress(CONTRACT);
        token.setSymbol("tok");
        token.setName("Token");
        new TokenDao(app()).insertToken(token);
        TransactionCreateActivity create = create(wallet, token, "Balance: 5 TOK");
        fill(create, ETH_TO, "1.25");
        // the node's estimate of the token transfer
        Send.awaitGasEstimate(create);
        // Both values are read after the estimate. The gas price field is in gwei, so it is scaled
        // to base units.
        BigInteger gasLimit = new BigInteger(text(create, R.id.transaction_send_gas_limit));
        BigInteger gasPrice = new BigInteger(text(create, R.id.transaction_send_gas)).multiply(GWEI);
        click(create.findViewById(R.id.account_action_next));
        enterPassword(PASSWORD);
        confirm(create);
        // 1.25 tokens is 5/4 of ONE, leaving 15/4 = 3.75 with the sender.
        assertEquals(ONE.multiply(BigInteger.valueOf(5)).divide(BigInteger.valueOf(4)), ChainRoutes.balance(ETH_TO, CONTRACT));
        assertEquals(ONE.multiply(BigInteger.valueOf(15)).divide(BigInteger.valueOf(4)), ChainRoutes.balance(from, CONTRACT));
        // the gas is paid in ETH, at most the limit given
        BigInteger eth = ChainRoutes.balance(from, "ETH");
        // The ETH left must be at least ONE minus price × limit and below ONE: some gas was paid,
        // but no more than the limit allows.
        assertFalse(eth.compareTo(ONE.subtract(gasPrice.multiply(gasLimit))) < 0 || eth.compareTo(ONE) >= 0);
    }

    @Test
    public void sendsTrx() throws Exception {
        QWWallet wallet = Send.importKey(3);
        String from = wallet.getCurrentAddress();
        String to = ChainRoutes.trxAddress("3333333333333333333333333333333333333333");
        // 10,000,000 base units is shown as 10 TRX, so the 1.5 TRX sent is 1,500,000 units.
        ChainRoutes.fund(from, "TRX", BigInteger.valueOf(10_000_000));
        TransactionCreateActivity create = create(wallet, null, "Balance: 10 TRX");
        fill(create, to, "1.5");
        click(create.findViewById(R.id.account_action_next));
        enterPassword(PASSWORD);
        confirm(create);
        assertEquals(BigInteger.valueOf(1_500_000), ChainRoutes.balance(to, "TRX"));
        // the free bandwidth pays for the transfer
        assertEquals(BigInteger.valueOf(8_500_000), ChainRoutes.balance(from, "TRX"));
    }

    @Test
    public void anAmountAboveTheBalanceIsRefused() throws Exception {
        QWWallet wallet = Send.importKey(1);
        TransactionCreateActivity create = qkc(wallet);
        // 2 QKC and the gas are more than the 2 held
        fill(create, qkcTo(wallet), "2");
        click(create.findViewById(R.id.account_action_next));
        assertEquals(app().getString(R.string.transaction_balance_error_title), toast());
        // The refusal happens before the password prompt, so nothing is signed.
        assertFalse(TestUi.passwordShown());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        QWWallet wallet = Send.importKey(1);
        TransactionCreateActivity create = qkc(wallet);
        fill(create, qkcTo(wallet), "0.5");
        click(create.findViewById(R.id.account_action_next));
        enterPassword("not-the-password");
        // The toast is awaited because checking the password may finish later. No confirm screen
        // then starts, and the 2 QKC stay where they were.
        await(() -> app().getString(R.string.password_error).equals(toast()));
        assertEquals(app().getString(R.string.password_error), toast());
        assertNull(shadowOf(create).getNextStartedActivityForResult());
        assertEquals(ONE.multiply(BigInteger.valueOf(2)), ChainRoutes.balance(wallet.getCurrentShareAddress(), "QKC"));
    }

    @Test
    public void aGasLimitOutsideItsRangeIsRefused() throws Exception {
        QWWallet wallet = Send.importKey(1);
        TransactionCreateActivity create = qkc(wallet);
        fill(create, qkcTo(wallet), "0.5");
        Send.awaitGasEstimate(create);
        // The range message is formatted with 21000 and 1000000. The two limits tried are one
        // outside each end, and each must give that same toast without reaching the password.
        String range = app().getString(R.string.send_gas_limit_range, "21000", "1000000");
        for (String limit : new String[]{"20999", "1000001"}) {
            type(create, R.id.transaction_send_gas_limit, limit);
            click(create.findViewById(R.id.account_action_next));
            assertEquals(range, toast());
        }
        assertFalse(TestUi.passwordShown());
    }
}
