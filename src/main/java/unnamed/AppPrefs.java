package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's settings and small cached values, all in the default SharedPreferences (the file that
 * also holds "current_account_key", the current wallet). Each value is stored under one key.
 */
public class AppPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // App language: "auto" (the system's) or one of SupportedLanguages.CODES.
    public static String getLanguage(Context context) {
        return prefs(context).getString("language", "auto");
    }

    public static void setLanguage(Context context, String language) {
        put(context, "language", language);
    }

    // The fingerprint unlock, switched in the settings.
    public static boolean isFingerprintEnabled(Context context) {
        return prefs(context).getBoolean("fingerprint_enabled", false);
    }

    public static void setFingerprintEnabled(Context context, boolean enabled) {
        put(context, "fingerprint_enabled", enabled);
    }

    // Networks chosen in the settings.
    public static long getEthChainId(Context context) {
        return prefs(context).getLong("eth_chain_id", 1L);
    }

    public static void setEthChainId(Context context, long chainId) {
        put(context, "eth_chain_id", chainId);
    }

    public static int getQkcNetworkId(Context context) {
        return prefs(context).getInt("qkc_network_id", 1);
    }

    public static void setQkcNetworkId(Context context, int networkId) {
        put(context, "qkc_network_id", networkId);
    }

    public static int getTrxNetwork(Context context) {
        return prefs(context).getInt("trx_network", 1);
    }

    public static void setTrxNetwork(Context context, int network) {
        put(context, "trx_network", network);
    }

    // The QKC network's chain size (hex) and the shard size of each chain (hex), null until synced.
    public static String getChainSize(Context context) {
        return prefs(context).getString("chain_size", null);
    }

    public static void setChainSize(Context context, String chainSize) {
        put(context, "chain_size", chainSize);
    }

    public static List<String> getShardSizes(Context context) {
        String sizes = prefs(context).getString("shard_sizes", null);
        return sizes == null ? null
                : new ArrayList<>(sizes.isEmpty() ? new ArrayList<>() : Arrays.asList(sizes.split(",")));
    }

    public static void setShardSizes(Context context, List<String> shardSizes) {
        put(context, "shard_sizes", shardSizes == null ? null : TextUtils.join(",", shardSizes));
    }

    // The chain and shard (hex) chosen for a QKC address.
    public static String getChainId(Context context, String address) {
        return prefs(context).getString("chain_" + address, "0x0");
    }

    public static void setChainId(Context context, String address, String chainId) {
        put(context, "chain_" + address, chainId);
    }

    public static String getShardId(Context context, String address) {
        return prefs(context).getString("shard_" + address, "0x0");
    }

    public static void setShardId(Context context, String address, String shardId) {
        put(context, "shard_" + address, shardId);
    }

    // The paging cursor of a transaction list, keyed by address (plus token address).
    public static String getCurrentPage(Context context, String key) {
        return prefs(context).getString("cursor_" + key, "");
    }

    public static void saveCursor(Context context, String key, String cursor) {
        put(context, "cursor_" + key, cursor);
    }

    /**
     * The key of the current wallet, written by PreferencesAccountKeyStore.
     */
    public static String getWalletAddress(Context context) {
        return prefs(context).getString("current_account_key", null);
    }

    // The account server's last account reply and when it was fetched.
    public static String getCachedUserInfo(Context context) {
        return prefs(context).getString("account_info", null);
    }

    public static void saveAccountInfo(Context context, String info) {
        put(context, "account_info", info);
    }

    public static long getSyncTime(Context context) {
        return prefs(context).getLong("account_sync_time", 0L);
    }

    public static void saveSyncTime(Context context, long time) {
        put(context, "account_sync_time", time);
    }

    // The ISO country code found from the IP address.
    public static String getCountry(Context context) {
        return prefs(context).getString("country", null);
    }

    public static void setCountry(Context context, String country) {
        put(context, "country", country);
    }

    // The fiat currency prices are shown in: one of NetworkConfig.COIN_CODES.
    public static String getCoinCode(Context context) {
        return prefs(context).getString("coin_code", NetworkConfig.COIN_CODES[0]);
    }

    public static void setCoinCode(Context context, String code) {
        put(context, "coin_code", code);
    }

    // The last known price of a coin (lower-case symbol) in a currency.
    public static float getCoinPrice(Context context, String symbol, String currency) {
        return prefs(context).getFloat("price_" + symbol + "_" + currency, 0f);
    }

    public static void setCoinPrice(Context context, String symbol, String currency, float price) {
        prefs(context).edit().putFloat("price_" + symbol + "_" + currency, price).apply();
    }

    // DApp sites allowed to sign without asking.
    public static Set<String> getWhiteList(Context context) {
        return new HashSet<>(prefs(context).getStringSet("white_list", new HashSet<>()));
    }

    public static void saveWhiteList(Context context, Set<String> whiteList) {
        prefs(context).edit().putStringSet("white_list", new HashSet<>(whiteList)).apply();
    }

    // The warning shown before a DApp opens, until the user turns it off.
    public static boolean isOpenDAppTipsEnabled(Context context) {
        return prefs(context).getBoolean("open_dapp_tips", true);
    }

    public static void disableOpenDAppTips(Context context) {
        put(context, "open_dapp_tips", false);
    }

    // The confirmation shown before a search history is cleared.
    public static boolean isClearHistoryTipsEnabled(Context context) {
        return prefs(context).getBoolean("clear_history_tips", true);
    }

    public static void disableClearHistoryTips(Context context) {
        put(context, "clear_history_tips", false);
    }

    // When a cached list was last refreshed.
    public static long getCacheTime(Context context, String key) {
        return prefs(context).getLong("cache_time_" + key, 0L);
    }

    public static void saveCacheTime(Context context, String key) {
        put(context, "cache_time_" + key, System.currentTimeMillis());
    }

    // Whether the backup reminder was shown for a wallet key.
    public static boolean isBackupPromptShown(Context context, String walletKey) {
        return prefs(context).getBoolean("backup_prompt_" + walletKey, false);
    }

    public static void setBackupPromptShown(Context context, String walletKey) {
        put(context, "backup_prompt_" + walletKey, true);
    }

    // How often test tokens were requested for an address and symbol.
    public static int getRequestCount(Context context, String key) {
        return prefs(context).getInt("request_count_" + key, 0);
    }

    public static void setRequestCount(Context context, String key, int count) {
        put(context, "request_count_" + key, count);
    }

    // The market tab last shown.
    public static int getMarketTab(Context context) {
        return prefs(context).getInt("market_tab", 0);
    }

    public static void saveMarketTab(Context context, int tab) {
        put(context, "market_tab", tab);
    }

    // Install state for the data migrations.
    public static boolean isFreshInstall(Context context) {
        return prefs(context).getBoolean("fresh_install", true);
    }

    public static void setFreshInstall(Context context, boolean fresh) {
        put(context, "fresh_install", fresh);
    }

    public static int getStoredVersion(Context context) {
        return prefs(context).getInt("stored_version", 0);
    }

    public static void setStoredVersion(Context context, int version) {
        put(context, "stored_version", version);
    }

    public static void markCategoriesCleared(Context context) {
        put(context, "categories_cleared", true);
    }

    public static void markBannersCleared(Context context) {
        put(context, "banners_cleared", true);
    }

    public static void markHotSearchCleared(Context context) {
        put(context, "hot_search_cleared", true);
    }
}
