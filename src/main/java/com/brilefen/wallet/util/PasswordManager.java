package com.brilefen.wallet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brilefen.wallet.api.db.table.QWWallet;

import java.nio.charset.StandardCharsets;

import unnamed.CodedException;

/**
 * The wallet secrets below API 23, where the Android Keystore has no AES keys: kept in private
 * preferences. A missing entry is CodedException(1001). Also what the password dialogs ask.
 */
public class PasswordManager {

    private static final String PREFS = "password_manager";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String name, String value) {
        prefs(context).edit().putString(name, Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).commit();
    }

    private static String get(Context context, String name) throws CodedException {
        String stored = prefs(context).getString(name, null);
        if (stored == null) {
            throw new CodedException(1001);
        }
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The mnemonic of a wallet. */
    public static void storeData(String walletKey, String data, Context context) {
        put(context, "data_" + walletKey, data);
    }

    public static String loadData(String walletKey, Context context) throws CodedException {
        return get(context, "data_" + walletKey);
    }

    public static void storePassword(String walletKey, String password, Context context) {
        put(context, "password_" + walletKey, password);
    }

    public static String loadPassword(String walletKey, Context context) throws CodedException {
        return get(context, "password_" + walletKey);
    }

    /** A secret under an alias; the message must be given again to read it. */
    public static void storeSecret(String secret, String alias, String message, Context context) {
        put(context, "secret_" + alias, secret);
        put(context, "message_" + alias, message);
    }

    public static String loadSecret(String alias, String message, Context context) throws CodedException {
        if (!get(context, "message_" + alias).equals(message)) {
            throw new CodedException(1001);
        }
        return get(context, "secret_" + alias);
    }

    public static void removeSecret(Context context, String alias) {
        prefs(context).edit().remove("secret_" + alias).remove("message_" + alias).commit();
    }

    /** A watch-only wallet has no key, so there is no password to ask for. */
    public static boolean needInput(Context context, QWWallet wallet) {
        return wallet == null || wallet.getIsWatch() != 1;
    }

    /** Keeps the password last entered for the wallet, read back when the secure store holds none. */
    public static void savePassword(Context context, QWWallet wallet, String password) {
        if (wallet != null) {
            storePassword(wallet.getKey(), password, context);
        }
    }

    /** Notes when the wallet was last opened with a fingerprint. */
    public static void recordFingerprintUse(Context context, QWWallet wallet) {
        if (wallet != null) {
            prefs(context).edit().putLong("fingerprint_" + wallet.getKey(), System.currentTimeMillis()).apply();
        }
    }
}
