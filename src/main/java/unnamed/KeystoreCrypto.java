/*
 * Each store generates a fresh Android Keystore AES key named after the entry, encrypts the UTF-8
 * value in GCM with an optional message as associated data, and writes IV followed by ciphertext,
 * Base64, to private preferences under that same name. Load reads the entry back, fetches the key
 * by the name and decrypts with the first 12 bytes as IV. The data_, password_ and secret_
 * prefixes keep the three kinds of entry on separate keys and preference entries.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The wallet secrets on API 23 and later: each entry is encrypted with AES/GCM under its own key in
 * the Android Keystore, and the IV and ciphertext are kept in private preferences. A missing entry
 * reads as null; a failure is CodedException(1001).
 */
@TargetApi(Build.VERSION_CODES.M)
public class KeystoreCrypto {

    private static final String PROVIDER = "AndroidKeyStore";
    private static final String PREFS = "keystore_crypto";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /** The mnemonic of a wallet. */
    public static void storeEncrypted(Context context, String walletKey, String data) throws CodedException {
        // Stored with no message, so loadEncrypted also passes null and the two match.
        store(context, "data_" + walletKey, data, null);
    }

    public static byte[] loadEncrypted(Context context, String walletKey) throws CodedException {
        return load(context, "data_" + walletKey, null);
    }

    public static void storeEncryptedPassword(Context context, String walletKey, String password) throws CodedException {
        store(context, "password_" + walletKey, password, null);
    }

    public static byte[] loadEncryptedPassword(Context context, String walletKey) throws CodedException {
        return load(context, "password_" + walletKey, null);
    }

    /** A secret under an alias; the message must be given again to read it. */
    public static void storeSecret(Context context, String secret, String alias, String message) throws CodedException {
        // The message becomes GCM associated data; loading with a different message fails the tag
        // check and throws CodedException(1001).
        store(context, "secret_" + alias, secret, message);
    }

    public static byte[] loadSecret(Context context, String alias, String message) throws CodedException {
        return load(context, "secret_" + alias, message);
    }

    /**
     * Deletes both the Keystore key and the preferences entry; only secret_ entries can be removed
     * this way.
     */
    public static void removeSecret(Context context, String alias) throws CodedException {
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER);
            keyStore.load(null);
            keyStore.deleteEntry("secret_" + alias);
            prefs(context).edit().remove("secret_" + alias).apply();
        } catch (Exception e) {
            throw new CodedException(1001, e.getMessage(), e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void store(Context context, String name, String value, String message) throws CodedException {
        try {
            // Generating under an alias that already exists replaces its key, so storing again
            // under the same name discards the old key along with the old entry.
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
            generator.init(new KeyGenParameterSpec.Builder(name, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the cipher picks a random one for this encryption.
            cipher.init(Cipher.ENCRYPT_MODE, generator.generateKey());
            if (message != null) {
                cipher.updateAAD(message.getBytes(StandardCharsets.UTF_8));
            }
            // load takes the IV as the first 12 bytes of the entry, so this IV must be 12 bytes
            // long.
            byte[] iv = cipher.getIV();
            // The output is the ciphertext with the 16-byte GCM tag appended, e.g. a 5-byte value
            // gives 21 bytes, and an entry of 12 + 21 = 33 bytes.
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] entry = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, entry, iv.length, encrypted.length);
            // commit writes synchronously, so the entry is saved before store returns; its boolean
            // result is not checked.
            prefs(context).edit().putString(name, Base64.encodeToString(entry, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            throw new CodedException(1001, e.getMessage(), e);
        }
    }

    private static byte[] load(Context context, String name, String message) throws CodedException {
        // A name that was never stored returns null before the Keystore is opened.
        String stored = prefs(context).getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER);
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(name, null);
            byte[] entry = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128-bit tag length matches the 16 bytes appended at encryption; bytes 0 to 11
            // are the IV.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, entry, 0, 12));
            if (message != null) {
                cipher.updateAAD(message.getBytes(StandardCharsets.UTF_8));
            }
            // Returns the raw UTF-8 bytes after the IV; callers turn them back into text.
            return cipher.doFinal(entry, 12, entry.length - 12);
        } catch (Exception e) {
            throw new CodedException(1001, e.getMessage(), e);
        }
    }
}
