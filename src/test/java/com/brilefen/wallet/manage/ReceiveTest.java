/*
 * Checks the receive screen under Robolectric: the address as text and as a QR code decoded with
 * ZXing, copying, sharing, the token-specific QR payload, and the devnet faucet with its
 * three-request limit. Each test launches the app and builds a blank host activity that only
 * starts the receive screen. The faucet test sets the shared network id to 255, tearDown puts it
 * back to 1, and balances are read back over JSON-RPC from the devnet node.
 */
package com.brilefen.wallet.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Balance;
import com.brilefen.wallet.model.main.WalletBitmapAddressActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;

import unnamed.AppPrefs;
import unnamed.HttpService;
import unnamed.JsonRpcClientFactory;
import unnamed.NetworkConfig;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.manage.Manage.await;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.importKey;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: receiving (address as text and QR code, copy, share) and the devnet faucet with its limit. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

    /**
     * A plain activity used only as the context from which the receive screen is started.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Manage.setUp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // qkcNetworkId is static, so the devnet id set by the faucet test would otherwise remain
        // for tests that run after it.
        NetworkConfig.qkcNetworkId = BigInteger.ONE;
    }

    /**
     * Reads the QR image back: the bitmap's pixels go into an array of width times height ints,
     * then are turned into luminance, binarized and decoded. The reader throws if it finds no
     * code, which fails the test.
     */
    private static String qrCode(WalletBitmapAddressActivity screen) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.wallet_address_img)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsTheAddressAsTextAndQrCodeCopiesAndShares() throws Exception {
        QWWallet wallet = importKey(1);
        String address = wallet.getCurrentShowAddress();
        // The address as shown must be 50 characters long.
        assertEquals(50, address.length());

        WalletBitmapAddressActivity.start(host, wallet);
        WalletBitmapAddressActivity screen = open(WalletBitmapAddressActivity.class, next(WalletBitmapAddressActivity.class));
        assertEquals(address, ((TextView) screen.findViewById(R.id.wallet_address)).getText().toString());
        assertEquals(address, qrCode(screen));

        // Tapping the address text copies it to the clipboard.
        tap(screen, R.id.wallet_address);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(screen, R.id.share_btn);
        // Sharing starts a chooser whose wrapped intent carries the address as EXTRA_TEXT.
        Intent chooser = next(null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(address, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // With a token, the QR payload becomes a URI of a scheme prefix, the address, the contract
        // address and the network id. The contract is lowercased, e.g. "0x8BB0" is encoded as
        // "0x8bb0", and only the QR payload is checked for this screen.
        WalletBitmapAddressActivity.startWithToken(host, wallet, "0x8BB0", 1);
        WalletBitmapAddressActivity token = open(WalletBitmapAddressActivity.class, next(WalletBitmapAddressActivity.class));
        assertEquals("brilefen:" + address + "?contractAddress=0x8bb0&networkId=1", qrCode(token));
    }

    /**
     * Taps the faucet button, waits for the progress overlay to hide, then dismisses the dialog
     * that must be showing and returns its message.
     */
    private static String requestTokens(WalletBitmapAddressActivity screen) throws InterruptedException {
        tap(screen, R.id.qr_donate);
        View progress = screen.findViewById(R.id.progress_layout);
        await(() -> progress.getVisibility() == View.GONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.dialog_tv)).getText().toString();
    }

    /**
     * Asks the devnet node for the account's data and returns the balance of token id "0x8bb0",
     * parsing the hex after the prefix, e.g. "0x56bc75e2d63100000" gives 10^20. If the token is
     * not listed, it returns zero.
     */
    private static BigInteger devnetBalance(String address) throws Exception {
        for (Balance balance : JsonRpcClientFactory.create(new HttpService(NetworkConfig.url("http://jrpc.devnet.chain.example:38391"), false))
                .getAccountData(address).send().getQKCGetAccountData().getPrimary().getBalances()) {
            if ("0x8bb0".equals(balance.getTokenId())) {
                return new BigInteger(balance.getBalance().substring(2), 16);
            }
        }
        return BigInteger.ZERO;
    }

    @Test
    public void theDevnetFaucetSendsTestTokensAtMostThreeTimes() throws Exception {
        // Network id 255 makes the screen offer the faucet button, which must be visible.
        NetworkConfig.qkcNetworkId = BigInteger.valueOf(255);
        QWWallet wallet = importKey(1);
        WalletBitmapAddressActivity.start(host, wallet);
        WalletBitmapAddressActivity screen = open(WalletBitmapAddressActivity.class, next(WalletBitmapAddressActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.qr_donate).getVisibility());

        String sent = app().getString(R.string.request_token_success, "QKC");
        // The three requests each succeed, and the balance reads 10^20, then 2·10^20, then
        // 3·10^20, so the address must start the test with none of this token. The fourth request
        // is refused with the count-full message.
        for (int i = 1; i <= 3; i++) {
            assertEquals(sent, requestTokens(screen));
            assertEquals(BigInteger.TEN.pow(20).multiply(BigInteger.valueOf(i)), devnetBalance(wallet.getCurrentShareAddress()));
        }
        assertEquals(app().getString(R.string.request_token_count_full), requestTokens(screen));

        // the faucet keeps its own count: forgetting the local one does not get a fourth
        AppPrefs.setRequestCount(app(), wallet.getCurrentAddress() + "QKC", 0);
        // After the local count, stored under the address followed by the token symbol, is reset,
        // the request goes out to the faucet, which refuses it, and the balance stays at 3·10^20.
        assertEquals(app().getString(R.string.request_token_fail, "QKC"), requestTokens(screen));
        assertEquals(BigInteger.TEN.pow(20).multiply(BigInteger.valueOf(3)), devnetBalance(wallet.getCurrentShareAddress()));
    }
}
