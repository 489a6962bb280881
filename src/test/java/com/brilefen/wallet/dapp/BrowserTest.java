/*
 * Drives the DApp browser screen under Robolectric. Each test opens StoreWebViewActivity on one
 * fixed game URL with a freshly imported wallet, then plays the page by calling the JavaScript
 * interface registered as "qpocket" directly, and reads the app's reply from the last script the
 * shadow WebView evaluated. Sign requests pass through a confirm dialog and a password, and the
 * signature tests recover the signer's address from the returned bytes with web3j. The wallet,
 * screen and web view fields are filled by open, so each test calls open before anything else.
 */
package com.brilefen.wallet.dapp;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.WalletManagerActivity;
import com.brilefen.wallet.model.store.StoreWebViewActivity;
import com.brilefen.wallet.model.transaction.TransactionSendActivity;
import com.dapp.bean.SignCallbackJSInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.ChainRoutes;
import unnamed.AppPrefs;
import unnamed.NetworkConfig;
import unnamed.RecentDAppDao;
import unnamed.DAppFavoriteDao;
import unnamed.TrxJsInterface;

import static com.brilefen.wallet.dapp.Dapps.*;
import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.dapp.Dapps.await;
import static com.brilefen.wallet.dapp.Dapps.enterPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 8: a DApp opened in the browser with the provider, its menu, the page's web3 requests, a download. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Every test opens this address; the asserts on the loaded URL, the recent-DApp row, the
     * white-listed host and the clipboard all compare against it.
     */
    private static final String URL = "https://game-1.dapp.example/";
    private QWWallet wallet;
    /**
     * Filled by open; web is assigned inside the await predicate, so it stays null until the view
     * exists in the layout.
     */
    private StoreWebViewActivity screen;
    private WebView web;

    /**
     * Only fixes the country; each test imports its own key because the type differs, 2 for the
     * Ethereum requests and 3 for the TRX ones.
     */
    @Before
    public void setUp() throws Exception {
        server();
    }

    private void open(int type) throws Exception {
        open(importKey(type));
    }

    /**
     * Starts the browser the way the store does, with the DApp as a Parcelable under "key_dapp",
     * then waits in two steps: first for the WebView inside its layout, then for its first URL
     * load, so later steps can read the shadow's interface, client and URL.
     */
    private void open(QWWallet imported) throws Exception {
        wallet = imported;
        QWRecentDApp dApp = new QWRecentDApp();
        dApp.setUrl(URL);
        dApp.setName("Game 1");
        Intent intent = new Intent(app(), StoreWebViewActivity.class).putExtra("key_dapp", (Parcelable) dApp);
        screen = Robolectric.buildActivity(StoreWebViewActivity.class, intent).setup().get();
        await(() -> (web = find(screen.findViewById(R.id.web_view_layout), WebView.class)) != null);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    /**
     * The app answers each page request by evaluating a script such as onSignSuccessful(id, ...)
     * or onSignError(id, ...); only the last one is kept, so each test reads it right after the
     * request it waits on.
     */
    private String answer() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void pageLoadsWithTheAccountsProviderAndBecomesRecent() throws Exception {
        open(2);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("qpocket") instanceof SignCallbackJSInterface);
        // Asks the web client for the page itself; the response holds the served HTML with the
        // provider script put at the front of head.
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, URL);
        String html = new String(readAll(page), StandardCharsets.UTF_8);
        assertTrue(html.startsWith("<html><head><script>(function(){"));
        // The provider must name chain 1, the app's RPC URL and the address in lower case; a
        // checksummed address would fail this match.
        assertTrue(html.contains("chainId:1,rpcUrl:\"" + NetworkConfig.ethRpcUrl + "\",address:\""
                + wallet.getCurrentAddress().toLowerCase() + "\""));
        assertTrue(html.contains("<title>Game 1</title>"));
        // The recent-DApp row is written some time after the load, so it is polled rather than
        // asserted at once.
        await(() -> new RecentDAppDao(app()).findByUrl(URL) != null);

        // Refresh must reload the WebView exactly once; the back control then finishes the screen.
        tap(screen.findViewById(R.id.btn_refresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        tap(screen.findViewById(R.id.re_take));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuFavouritesTrustsSwitchesCopiesSharesAndOpensOutside() throws Exception {
        open(2);
        // Menu items are picked by position: 0 saves a favourite, 1 trusts the site after the
        // password, adding its host to the white list, 2 opens the wallet switcher, 3 copies the
        // URL, 4 shares through a chooser and 5 opens the URL in another app.
        menu(0);
        assertNotNull(new DAppFavoriteDao(app()).findByUrl(URL));
        menu(1);
        enterPassword(PASSWORD);
        await(() -> AppPrefs.getWhiteList(app()).contains("game-1.dapp.example"));
        menu(2);
        // The wallet switch must be started for a result with request code 1000 and target
        // WalletManagerActivity.
        assertEquals(1000, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        assertEquals(WalletManagerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        menu(3);
        assertEquals(URL, app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        menu(4);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        menu(5);
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(URL, outside.getDataString());
    }

    /**
     * Opens the menu dialog and taps the child at the given index of its item list, so moving an
     * item in the menu breaks the test that calls this.
     */
    private void menu(int item) {
        tap(screen.findViewById(R.id.btn_menu));
        tap(((ViewGroup) dialog().findViewById(R.id.dapp_menu_items)).getChildAt(item));
    }

    @Test
    public void personalMessageAndTypedDataSignedAfterConfirmAndPassword() throws Exception {
        open(2);
        SignCallbackJSInterface js = (SignCallbackJSInterface) shadowOf(web).getJavascriptInterface("qpocket");
        // The request arrives as hex bytes; the dialog must show them decoded as text, "Hello",
        // before the user confirms.
        js.signPersonalMessage(7, "0x48656c6c6f");
        await(() -> dialog() != null && dialog().isShowing());
        assertEquals("Hello", ((TextView) dialog().findViewById(R.id.dialog_tv)).getText().toString());
        confirm();
        enterPassword(PASSWORD);
        await(() -> answer() != null && answer().startsWith("onSignSuccessful(7, \"0x"));

        // Typed data is a JSON array of type, name and value; the dialog lists each entry as
        // "name: value".
        js.signTypedMessage(8, "[{\"type\":\"string\",\"name\":\"Message\",\"value\":\"Hi\"}]");
        await(() -> dialog().isShowing() && dialog().findViewById(R.id.dialog_tv) != null
                && "Message: Hi".equals(((TextView) dialog().findViewById(R.id.dialog_tv)).getText().toString()));
        confirm();
        enterPassword(PASSWORD);
        await(() -> answer().startsWith("onSignSuccessful(8, \"0x"));
    }

    /** Legacy typed data: values packed by their type (uint128 16 bytes, int128 sign-extended, uint256 32 bytes). */
    @Test
    public void typedDataSignedOverTheValuesPackedByType() throws Exception {
        open(2);
        SignCallbackJSInterface js = (SignCallbackJSInterface) shadowOf(web).getJavascriptInterface("qpocket");
        // Three widths in one request: A as uint128, B as a negative int128 and C as uint256, so
        // the check below covers zero padding, sign extension and a full 32-byte word.
        js.signTypedMessage(15, "[{\"type\":\"uint128\",\"name\":\"A\",\"value\":\"0x3635c9adc5dea00000\"},"
                + "{\"type\":\"int128\",\"name\":\"B\",\"value\":\"-5\"},"
                + "{\"type\":\"uint256\",\"name\":\"C\",\"value\":\"1000000000000000000000\"}]");
        await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dialog_tv) != null
                && ((TextView) dialog().findViewById(R.id.dialog_tv)).getText().toString().startsWith("A: 0x3635"));
        confirm();
        enterPassword(PASSWORD);
        await(() -> answer() != null);
        assertTrue(answer().startsWith("onSignSuccessful(15, \"0x"));
        // Splitting the reply on quotes gives the hex signature; bytes 0 to 31 are r, 32 to 63 are
        // s and byte 64 is v.
        byte[] signature = Numeric.hexStringToByteArray(answer().split("\"")[1]);
        BigInteger wei = new BigInteger("1000000000000000000000");
        // Expected packing: A as 10^21 in 16 bytes, B as -5 in 16 bytes of two's complement (all
        // ff, ending fb), C as 10^21 in 32 bytes, so A's hex must parse to the same number as C.
        byte[] values = Numeric.hexStringToByteArray(Numeric.toHexStringNoPrefix(Numeric.toBytesPadded(wei, 16))
                + "fffffffffffffffffffffffffffffffb" + Numeric.toHexStringNoPrefix(Numeric.toBytesPadded(wei, 32)));
        // The signed hash is Keccak over two Keccak hashes joined: one of the type-and-name
        // strings run together with no separator, one of the packed values. Recovering the key
        // from it must give the wallet's address, so any change to the packing or the hash order
        // fails here.
        byte[] hash = Hash.sha3(Numeric.hexStringToByteArray(Numeric.toHexStringNoPrefix(Hash.sha3("uint128 Aint128 Buint256 C".getBytes(StandardCharsets.UTF_8)))
                + Numeric.toHexStringNoPrefix(Hash.sha3(values))));
        Sign.SignatureData data = new Sign.SignatureData(signature[64], Arrays.copyOfRange(signature, 0, 32),
                Arrays.copyOfRange(signature, 32, 64));
        assertEquals(wallet.getCurrentAddress().toLowerCase(), "0x" + Keys.getAddress(Sign.signedMessageHashToKey(hash, data)));
    }

    @Test
    public void cancelledRequestIsAnsweredWithAnError() throws Exception {
        open(2);
        SignCallbackJSInterface js = (SignCallbackJSInterface) shadowOf(web).getJavascriptInterface("qpocket");
        // A plain message goes through the same confirm; cancelling the password step must answer
        // onSignError with id 9 and "cancelled".
        js.signMessage(9, "0x48656c6c6f");
        await(() -> dialog() != null && dialog().isShowing());
        confirm();
        cancel(); // the password
        assertEquals("onSignError(9, \"cancelled\")", answer());
    }

    @Test
    public void transactionAboveTheBalanceIsRefused() throws Exception {
        open(2);
        SignCallbackJSInterface js = (SignCallbackJSInterface) shadowOf(web).getJavascriptInterface("qpocket");
        // This wallet was never funded, so the request is refused: the page gets the "cancelled"
        // error and the dialog shows the not-enough-gas message.
        js.signTransaction(10, "0x1111111111111111111111111111111111111111", "0x0e70660c45b2ad3", "", "0x5208",
                "0x3b9aca00", "", "");
        await(() -> answer() != null);
        assertEquals("onSignError(10, \"cancelled\")", answer());
        assertEquals(app().getString(R.string.sin_transaction_gas_enough_message),
                ((TextView) dialog().findViewById(R.id.dialog_tv)).getText().toString());
    }

    @Test
    public void transactionSignedConfirmedAndItsHashAnswered() throws Exception {
        wallet = importKey(2);
        // Funds 2 ETH both on the stub chain and in the local balance table, so the balance check
        // that refuses the unfunded request passes here.
        BigInteger funds = new BigInteger("2000000000000000000");
        ChainRoutes.fund(wallet.getCurrentAddress(), "ETH", funds);
        new unnamed.BalanceDao(app()).updateEthBalance(app(), wallet.getCurrentAccount(), funds);
        open(wallet);
        SignCallbackJSInterface js = (SignCallbackJSInterface) shadowOf(web).getJavascriptInterface("qpocket");
        js.signTransaction(12, "0x1111111111111111111111111111111111111111", "0x0e70660c45b2ad3", "", "0x5208",
                "0x3b9aca00", "", "");
        // The hash handed back by the confirm screen must reach the page in the success reply for
        // id 12.
        confirmScreenAnswers("0xab12");
        await(() -> answer() != null && answer().startsWith("onSignSuccessful(12, ") && answer().contains("0xab12"));
    }

    @Test
    public void trxTransactionConfirmedAndItsHashAnswered() throws Exception {
        open(3);
        String from = wallet.getCurrentAddress();
        // Funds the TRX account on the stub chain, then builds an unsigned transfer through the
        // createtransaction route; the JSON it returns is what the page hands to sign.
        ChainRoutes.fund(from, "TRX", BigInteger.valueOf(50_000_000));
        String to = ChainRoutes.trxAddress("2222222222222222222222222222222222222222");
        String tx = post("createtransaction", "{\"owner_address\":\"" + from + "\",\"to_address\":\"" + to
                + "\",\"amount\":1000000,\"visible\":true}");
        ((TrxJsInterface) shadowOf(web).getJavascriptInterface("qpocket")).sign(11, tx);
        confirmScreenAnswers("ab12");
        // the hash goes to the page as the code writes it (unquoted, like a signed TRX transaction's JSON)
        await(() -> "onSignSuccessful(11, ab12)".equals(answer()));
    }

    @Test
    public void trxMessageAndPersonalMessageSignedWithTheTrxKey() throws Exception {
        open(3);
        TrxJsInterface js = (TrxJsInterface) shadowOf(web).getJavascriptInterface("qpocket");
        js.sign(13, "0x48656c6c6f");
        assertEquals(wallet.getCurrentAddress(), trxSigner(13, "32"));
        js.signMessageV2(14, "Hello");
        assertEquals(wallet.getCurrentAddress(), trxSigner(14, "5"));
    }

    /** Confirms the request for "Hello" and the password, and recovers the TRX address from the page's signature. */
    private String trxSigner(int id, String length) throws Exception {
        await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.personal_nick_name) == null);
        confirm();
        enterPassword(PASSWORD);
        await(() -> answer() != null && answer().startsWith("onSignSuccessful(" + id + ", \"0x"));
        byte[] signature = Numeric.hexStringToByteArray(answer().split("\"")[1]);
        Sign.SignatureData data = new Sign.SignatureData(signature[64], Arrays.copyOfRange(signature, 0, 32),
                Arrays.copyOfRange(signature, 32, 64));
        // The bytes recovered against: the byte 0x19, the fixed TRON prefix, the length the caller
        // passes as decimal text, then "Hello"; web3j hashes them with Keccak before recovery. The
        // callers pass 32 for the request sent as hex and 5 for the V2 request sent as text.
        byte[] message = ("\u0019TRON Signed Message:\n" + length + "Hello").getBytes(StandardCharsets.UTF_8);
        // Keys.getAddress gives the 20-byte hex body, which trxAddress turns into the TRX form the
        // wallet reports.
        return ChainRoutes.trxAddress(Keys.getAddress(Sign.signedMessageToKey(message, data)));
    }

    /** Enters the password the page's transaction asks for; the confirm screen it opened answers with the hash. */
    private void confirmScreenAnswers(String hash) throws InterruptedException {
        await(TestUi::passwordShown);
        enterPassword(PASSWORD);
        // A one-slot array lets the await lambda keep the intent it polled, since a lambda can
        // only capture effectively final locals and polling removes the intent from the queue.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(TransactionSendActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // The confirm screen must be started for a result with code 1002; receiveResult then plays
        // it returning RESULT_OK with the hash under "key_transaction_hash".
        assertEquals(1002, started[0].requestCode);
        shadowOf(screen).receiveResult(started[0].intent, Activity.RESULT_OK, new Intent().putExtra("key_transaction_hash", hash));
    }

    @Test
    public void dataDownloadSavedAfterStoragePermission() throws Exception {
        open(2);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A base64 data URL; nothing is saved until the storage permissions are granted and the
        // result for request code 1 is delivered by hand, since Robolectric shows no permission
        // dialog.
        shadowOf(web).getDownloadListener().onDownloadStart("data:text/plain;base64,SGVsbG8gRGFwcA==", "ua", null,
                "text/plain", 10);
        shadowOf(app()).grantPermissions(storage);
        // Grant results of 0 mean PERMISSION_GRANTED for both entries.
        screen.onRequestPermissionsResult(1, storage, new int[]{0, 0});
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        assertEquals("Hello Dapp", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
        assertNotNull(ShadowToast.getLatestToast());

        // Deleting the first file keeps index 0 on the second download; the permission is already
        // held, so this one is saved with no result delivered.
        saved[0].delete();
        // A plain data URL: the comma after Hello is part of the text and %20 must decode to a
        // space, as the content assert shows.
        shadowOf(web).getDownloadListener().onDownloadStart("data:text/plain,Hello,%20Dapp", "ua", null, "text/plain", 11);
        saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertTrue(saved[0].getName().endsWith(" Dapp.txt"));
        assertEquals("Hello, Dapp", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    private static String post(String path, String json) throws Exception {
        // Passes the API address through NetworkConfig.url, posts the JSON body and returns the
        // response body as a string.
        Request request = new Request.Builder().url(NetworkConfig.url("https://api.trongrid.io/wallet/" + path))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    private static byte[] readAll(WebResourceResponse response) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the page stream into memory in 4 KB chunks until read returns 0 or -1.
        for (int n; (n = response.getData().read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
