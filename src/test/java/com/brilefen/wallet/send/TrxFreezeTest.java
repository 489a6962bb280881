/*
 * Robolectric tests of the TRX freeze screen against the chain server behind ChainRoutes. setUp
 * clears that server and takes the address of an imported key. open builds the screen, pulls it to
 * refresh and waits until the balance line shows the expected figure. Each test then freezes or
 * unfreezes with the password and checks both the screen and the server's balance. Amounts go to
 * the server in the smallest unit, a million to one TRX as the figures show: 10_000_000 reads
 * "Balance: 10 TRX".
 */
package com.brilefen.wallet.send;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.transaction.TRXFreezeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

import stubserver.ChainRoutes;

import static com.brilefen.wallet.TestUi.PASSWORD;
import static com.brilefen.wallet.send.Send.await;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.enterPassword;
import static com.brilefen.wallet.TestUi.text;
import static com.brilefen.wallet.send.Send.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: freezing TRX for bandwidth and unfreezing it once due, with the figures the node reports. */
@RunWith(RobolectricTestRunner.class)
public class TrxFreezeTest {

    private String address;
    private TRXFreezeActivity screen;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test so balances and freezes set by one test do not carry into the
        // next.
        ChainRoutes.reset();
        // Every fund and freeze call below targets this address, the current address of the
        // imported key.
        address = Send.importKey(3).getCurrentAddress();
    }

    /** The freeze screen, refreshed from the node. */
    private void open(String balance) throws Exception {
        screen = Robolectric.buildActivity(TRXFreezeActivity.class, TestUi.intent(TRXFreezeActivity.class)).setup().get();
        TestUi.pull(screen, R.id.freeze_swipe_view);
        // The pull starts an asynchronous read from the node, so reading the text without this
        // wait could still see the previous figure.
        await(() -> text(screen, R.id.freeze_total_balance).equals("Balance: " + balance + " TRX"));
    }

    @Test
    public void freezesTrxForBandwidth() throws Exception {
        // 10_000_000 in the smallest unit shows as "10"; freezing "2" should leave 8_000_000.
        ChainRoutes.fund(address, "TRX", BigInteger.valueOf(10_000_000));
        open("10");
        type(screen, R.id.freeze_amount, "2");
        click(screen.findViewById(R.id.freeze_action));
        enterPassword(PASSWORD);
        // sent, then the form resets and the account is read again
        await(() -> "2 TRX".equals(text(screen, R.id.freeze_band_value)));
        assertEquals("2 TRX", text(screen, R.id.freeze_band_value));
        // 10_000_000 minus the 2_000_000 frozen gives 8_000_000 on the server, and the screen's
        // balance line must agree.
        assertEquals(BigInteger.valueOf(8_000_000), ChainRoutes.balance(address, "TRX"));
        assertEquals("Balance: 8 TRX", text(screen, R.id.freeze_total_balance));
        screen.finish();
        // The result code is checked only after finish, so the screen must have set RESULT_OK on
        // itself during the freeze.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void unfreezesWhatIsDue() throws Exception {
        ChainRoutes.fund(address, "TRX", BigInteger.valueOf(5_000_000));
        // The freeze's due time is a second in the past, so it is already unfreezable when the
        // screen reads the account.
        ChainRoutes.freeze(address, "BANDWIDTH", 3_000_000, System.currentTimeMillis() - 1000);
        open("5");
        assertEquals("3 TRX", text(screen, R.id.freeze_band_value));
        ((ViewPager) screen.findViewById(R.id.freeze_view_page)).setCurrentItem(1);
        // The unfreeze button is on the pager's second page, which the line above selects first.
        click(screen.findViewById(R.id.unfreeze_action));
        enterPassword(PASSWORD);
        // Unfreezing returns the 3 frozen TRX to the 5 held, so the line becomes "Balance: 8 TRX".
        await(() -> "Balance: 8 TRX".equals(text(screen, R.id.freeze_total_balance)));
        assertEquals(BigInteger.valueOf(8_000_000), ChainRoutes.balance(address, "TRX"));
    }
}
