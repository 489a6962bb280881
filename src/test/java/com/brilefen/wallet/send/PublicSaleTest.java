/*
 * setUp resets chain balances and registers one PublicSale entry with CloudRoutes, with a buy rate
 * of 1000 and an availability of ONE × 5000 base units. The test goes from the main screen's tab
 * to the sale list, then to PublicSaleDetailActivity and PublicSaleTransactionCreateActivity,
 * building each screen from the intent the previous one started. It types a cost and accepts the
 * different-chain dialog. After the password, Send.confirm broadcasts and returns the result, and
 * the sale's and buyer's balances are checked.
 */
package com.brilefen.wallet.send;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.transaction.PublicSaleDetailActivity;
import com.brilefen.wallet.model.transaction.PublicSaleTransactionCreateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.ChainRoutes;
import stubserver.CloudRoutes;

import static com.brilefen.wallet.send.Send.GWEI;
import static com.brilefen.wallet.TestUi.ONE;
import static com.brilefen.wallet.TestUi.PASSWORD;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.send.Send.await;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.send.Send.confirm;
import static com.brilefen.wallet.TestUi.enterPassword;
import static com.brilefen.wallet.TestUi.text;
import static com.brilefen.wallet.send.Send.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: a QKC public sale listed on the main screen's tab, its detail, and buying it with a cost
 * typed with a decimal comma: the QKC goes to the sale's address.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicSaleTest {

    /**
     * The characters after the first 42 are copied onto the buyer's address in the test, so the
     * buyer sits on the sale's chain and shard rather than its current one.
     */
    private static final String SALE = "0x5555555555555555555555555555555555555555" + "00000000";

    @Before
    public void setUp() throws Exception {
        ChainRoutes.reset();
        Map<String, Object> sale = new LinkedHashMap<>();
        sale.put("address", SALE);
        sale.put("symbol", "sale");
        sale.put("name", "Sale Token");
        sale.put("coinType", 1);
        sale.put("networkId", 1);
        sale.put("decimals", 18);
        sale.put("native", false);
        sale.put("iconURL", "https://sale.example/icon.png");
        sale.put("URL", "https://sale.example/");
        sale.put("descriptionEn", "A token on sale");
        sale.put("descriptionCn", "A token on sale");
        sale.put("order", 1);
        sale.put("startTime", "1700000000000");
        sale.put("endTime", "1900000000000");
        sale.put("buyRate", "1000");
        // ONE × 5000 base units is shown as "5000 SALE" on the detail screen.
        sale.put("availability", ONE.multiply(BigInteger.valueOf(5000)).toString());
        sale.put("backgroundImageURL", "https://sale.example/background.png");
        CloudRoutes.put("PublicSale", sale);
    }

    @Test
    public void buysFromTheListedSale() throws Exception {
        // the buyer's account on the sale's chain holds the QKC; its current chain is another one
        String buyer = Send.importKey(1).getCurrentShareAddress().substring(0, 42) + SALE.substring(42);
        ChainRoutes.fund(buyer, "QKC", ONE.multiply(BigInteger.valueOf(2)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_tab_ico));
        RecyclerView list = main.findViewById(R.id.main_public_sale_recycler);
        // The wait covers the adapter count and the laid-out child count, so getChildAt(0) returns
        // a row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        click(list.getChildAt(0));
        PublicSaleDetailActivity detail = Robolectric.buildActivity(PublicSaleDetailActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // The price line comes from buyRate 1000.
        assertEquals("1 QKC = 1000 SALE", text(detail, R.id.public_sale_price));
        assertEquals("5000 SALE", text(detail, R.id.public_sale_available));
        click(detail.findViewById(R.id.public_sale_buy));
        PublicSaleTransactionCreateActivity buy = Robolectric.buildActivity(PublicSaleTransactionCreateActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // The gas price field must show 10 before typing, so the estimate later uses it.
        await(() -> "10".equals(text(buy, R.id.transaction_send_gas)));
        // 0,5 QKC buys 500 SALE
        type(buy, R.id.transaction_send_total_cost, "0,5");
        // 0.5 QKC × 1000 = 500 SALE, with the comma read as a decimal point.
        assertEquals("500", text(buy, R.id.transaction_send_amount));
        // the gas estimate asked a second after the last edit
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Send.awaitGasEstimate(buy);
        click(buy.findViewById(R.id.account_action_next));
        // bought from the sale's chain, not the current one: confirmed first
        assertEquals(app().getString(R.string.transaction_balance_token_shard_title),
                ((TextView) TestUi.dialog().findViewById(R.id.dialog_title)).getText().toString());
        click(TestUi.dialog().findViewById(R.id.positive_btn));
        enterPassword(PASSWORD);
        assertNotNull(confirm(buy));
        // The sale's address receives the 0.5 QKC cost.
        assertEquals(ONE.divide(BigInteger.valueOf(2)), ChainRoutes.balance(SALE, "QKC"));
        BigInteger fee = GWEI.multiply(BigInteger.TEN).multiply(BigInteger.valueOf(21000));
        // The buyer ends at 2 − 0.5 − 10 gwei × 21000 = 1.5 − 0.00021 QKC.
        assertEquals(ONE.multiply(BigInteger.valueOf(3)).divide(BigInteger.valueOf(2)).subtract(fee), ChainRoutes.balance(buyer, "QKC"));
    }
}
