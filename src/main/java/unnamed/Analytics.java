/*
 * Every public method sends one TalkingData event through event, which passes a fixed event id and
 * a comma-joined label built from the remaining arguments in order. The page timing methods share
 * a map of start times and the resumed context, and they are synchronized on the class so that
 * calls from different threads see both together. onPageStart records a start time and onPageEnd
 * turns it into a page_time event. That event is sent only if onResume was called and no onPause
 * followed. Times come from SystemClock.elapsedRealtime, so they keep counting through deep sleep
 * and ignore wall-clock changes.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, sent through TalkingData (TCAgent.onEvent with the values joined as
 * the label), and the page and session timing.
 */
public class Analytics {

    /**
     * Each value is appended as its text, so numbers become decimal and a null becomes the text
     * null. For example, gas_set with 1, "QKC", "0xabc" and 21000 sends the label
     * 1,QKC,0xabc,21000. A value that itself holds a comma cannot be told apart from two values in
     * the label.
     */
    private static void event(Context context, String eventId, Object... values) {
        TCAgent.onEvent(context, eventId, TextUtils.join(",", values));
    }

    // Page timing: when each visible page started; its time is sent when it ends, while a screen
    // of the app is resumed.
    private static final Map<String, Long> pageStarts = new HashMap<>();
    /**
     * This is the application context of the last resumed screen, or null after onPause. onPageEnd
     * needs it because it takes no context of its own.
     */
    private static Context resumed;

    /**
     * A repeated start for the same page name overwrites the earlier time, so the duration counts
     * from the latest start.
     */
    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String page) {
        // The entry is removed whether or not the event is sent, so an end without a start, a
        // second end, or an end while paused sends nothing. For example, a start at 5000 ms and an
        // end at 8200 ms while resumed send page_time with the label home,3200 for page home.
        Long start = pageStarts.remove(page);
        if (start != null && resumed != null) {
            event(resumed, "page_time", page, SystemClock.elapsedRealtime() - start);
        }
    }

    public static synchronized void onResume(Context context) {
        // Each resume replaces the previous context, which later page_time events are sent
        // through.
        resumed = context.getApplicationContext();
    }

    public static synchronized void onPause(Context context) {
        // Until the next onResume, page ends send nothing, but their start entries are still
        // dropped.
        resumed = null;
    }

    // Wallets
    public static void logAddWallet(Context context) {
        event(context, "wallet_add");
    }

    public static void recordSkipBackup(Context context, String address) {
        event(context, "wallet_backup_skip", address);
    }

    public static void trackRename(Context context, String address) {
        event(context, "wallet_rename", address);
    }

    public static void trackIconSetting(Context context, String address) {
        event(context, "wallet_icon", address);
    }

    public static void trackDelete(Context context, String address) {
        event(context, "wallet_delete", address);
    }

    public static void trackKeystoreExport(Context context, String address) {
        event(context, "wallet_export_keystore", address);
    }

    public static void trackPrivateKeyExport(Context context, String address) {
        event(context, "wallet_export_private_key", address);
    }

    public static void trackPhraseExport(Context context, String address) {
        event(context, "wallet_export_phrase", address);
    }

    // Tokens, sending and receiving
    public static void logAddTokenClick(Context context, String address) {
        event(context, "token_add_click", address);
    }

    public static void logAddToken(Context context, String symbol, String address) {
        // The symbol comes first in the label, then the address, the same order the receive and
        // send events use.
        event(context, "token_add", symbol, address);
    }

    public static void logReceive(Context context, String symbol, String address) {
        event(context, "receive", symbol, address);
    }

    public static void logReceiveToken(Context context, String symbol) {
        event(context, "receive_click", symbol);
    }

    public static void logSend(Context context, String symbol, String address) {
        event(context, "send", symbol, address);
    }

    /**
     * accountType and gas are ints and appear as decimal text, giving a four-field label in
     * parameter order.
     */
    public static void logGasConfigured(Context context, int accountType, String symbol, String tokenAddress, int gas) {
        event(context, "gas_set", accountType, symbol, tokenAddress, gas);
    }

    public static void trackMergeClick(Context context, String symbol) {
        event(context, "merge_click", symbol);
    }

    public static void trackRequestToken(Context context, String symbol) {
        event(context, "token_request", symbol);
    }

    public static void trackFreeze(Context context) {
        event(context, "trx_freeze");
    }

    public static void trackUnfreeze(Context context) {
        event(context, "trx_unfreeze");
    }

    // Public sales
    public static void logPublicSaleOpen(Context context, String symbol, String address) {
        event(context, "public_sale_open", symbol, address);
    }

    public static void trackPublicSaleBuy(Context context, String symbol, String address) {
        event(context, "public_sale_buy", symbol, address);
    }

    public static void logPublicSaleSend(Context context, String symbol, String address) {
        event(context, "public_sale_send", symbol, address);
    }

    public static void logPublicSaleSendConfirm(Context context, String address, String symbol) {
        // The parameters come as address then symbol, but the label still puts the symbol first,
        // matching the other public-sale events.
        event(context, "public_sale_send_confirm", symbol, address);
    }

    public static void logPublicSaleBalanceTransfer(Context context, String address, String symbol) {
        event(context, "public_sale_balance_transfer", symbol, address);
    }

    // DApps
    public static void logDAppOpen(Context context, String url, String address) {
        event(context, "dapp_open", url, address);
    }

    /**
     * This shares the dapp_open id with the three-argument form and adds from as a third label
     * field, so the two forms differ only in their field count.
     */
    public static void logDAppOpen(Context context, String url, String address, String from) {
        event(context, "dapp_open", url, address, from);
    }

    public static void logFavoriteAdd(Context context, String url, String address) {
        event(context, "dapp_favorite_add", url, address);
    }

    public static void logFavoriteRemove(Context context, String url, String address) {
        event(context, "dapp_favorite_remove", url, address);
    }

    public static void trackFavoriteCount(Context context, String address, int count) {
        // The count follows the address as decimal text, so three favorites end the label in ,3.
        event(context, "dapp_favorite_count", address, count);
    }

    public static void trackEditMode(Context context) {
        event(context, "dapp_favorite_edit");
    }

    public static void logWhiteListAdd(Context context, String url, String address) {
        event(context, "dapp_white_list_add", url, address);
    }

    public static void logSignStart(Context context, String symbol, String address) {
        event(context, "dapp_sign_start", symbol, address);
    }

    public static void logSignComplete(Context context, String url, String address) {
        // The completion is labelled by url, while the sign start is labelled by token symbol.
        event(context, "dapp_sign_complete", url, address);
    }

    public static void logHomeClick(Context context, String deviceId) {
        // These three DApp browser events carry a device id, not a wallet address, as their label.
        event(context, "dapp_home_click", deviceId);
    }

    public static void logMenuClick(Context context, String deviceId) {
        event(context, "dapp_menu_click", deviceId);
    }

    public static void logRefreshClick(Context context, String deviceId) {
        event(context, "dapp_refresh_click", deviceId);
    }

    // Settings and account
    public static void logLanguageSelected(Context context, String language, String address) {
        // The chosen language code comes before the address in the label.
        event(context, "language_select", language, address);
    }

    public static void logLanguageSaved(Context context, String address) {
        event(context, "language_save", address);
    }

    public static void trackLanguages(Context context, String address) {
        event(context, "settings_languages", address);
    }

    public static void trackCoin(Context context, String address) {
        event(context, "settings_coin", address);
    }

    public static void trackNetwork(Context context, String address) {
        event(context, "settings_network", address);
    }

    public static void trackFingerprintToggle(Context context, String address) {
        event(context, "settings_fingerprint", address);
    }

    public static void trackClearDApp(Context context, String address) {
        event(context, "settings_clear_dapp", address);
    }

    public static void trackCheckUpdate(Context context, String address) {
        event(context, "settings_check_update", address);
    }

    public static void trackHelp(Context context, String address) {
        event(context, "settings_help", address);
    }

    public static void trackAbout(Context context, String address) {
        event(context, "settings_about", address);
    }

    public static void trackTermsOfUse(Context context, String address) {
        event(context, "settings_terms", address);
    }

    public static void trackPrivacyPolicy(Context context, String address) {
        event(context, "settings_privacy", address);
    }

    public static void trackBounty(Context context) {
        // The events from here on carry no values, so only the event id identifies them.
        event(context, "bounty");
    }

    public static void trackLogin(Context context) {
        event(context, "login");
    }

    public static void trackSignUp(Context context) {
        event(context, "sign_up");
    }

    public static void trackLogout(Context context) {
        event(context, "logout");
    }

    public static void trackCheckIn(Context context) {
        event(context, "check_in");
    }

    public static void trackRedeem(Context context) {
        event(context, "redeem");
    }

    public static void trackShareReferral(Context context) {
        event(context, "share_referral");
    }
}
