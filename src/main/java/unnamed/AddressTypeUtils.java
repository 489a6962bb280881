package unnamed;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.crypto.WalletUtils;
import org.web3j.utils.Numeric;

/**
 * Address shapes, BIP39 mnemonics (English, and the simplified and traditional Chinese word
 * lists shipped under /bip39) and BIP44 keys (m/44'/coin'/0'/0/0).
 */
public class AddressTypeUtils {

    private static final Map<String, List<String>> WORD_LISTS = new HashMap<>();

    /** The key of the first account of the coin, from the mnemonic's BIP39 seed without passphrase. */
    public static ECKeyPair createKeyPair(int coin, String mnemonic) {
        String words = String.join(" ", mnemonic.trim().split("\\s+"));
        Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(words, ""));
        int[] path = {44 | Bip32ECKeyPair.HARDENED_BIT, coin | Bip32ECKeyPair.HARDENED_BIT,
                Bip32ECKeyPair.HARDENED_BIT, 0, 0};
        return Bip32ECKeyPair.deriveKeyPair(master, path);
    }

    /** The 64 hex digits of the private key in a keystore JSON, decrypted with the password. */
    public static String decryptPrivateKey(String password, String keystore) {
        try {
            WalletFile file = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(keystore, WalletFile.class);
            return Numeric.toHexStringNoPrefixZeroPadded(Wallet.decrypt(password, file).getPrivateKey(), 64);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean isAddress(String address) {
        return isEthAddress(address) || isQkcAddress(address);
    }

    /** 0x + 40 hex digits. */
    public static boolean isEthAddress(String address) {
        return address != null && address.matches("0[xX][0-9a-fA-F]{40}");
    }

    /** 0x + 48 hex digits: an ETH-style address and a full shard key. */
    public static boolean isQkcAddress(String address) {
        return address != null && address.matches("0[xX][0-9a-fA-F]{48}");
    }

    /** The address TokenDao gives the QKC, ETH and TRX main tokens. */
    public static boolean isMainTokenAddress(String address) {
        return "0x8bb0".equalsIgnoreCase(address) || "0x0000000000000000000000000000000000000000".equals(address)
                || "1000000".equals(address);
    }

    /** 64 hex digits, with or without 0x. */
    public static boolean isPrivateKey(String key) {
        return key != null && WalletUtils.isValidPrivateKey(key);
    }

    /** Words of one of the three lists whose checksum holds. */
    public static boolean isMnemonic(String mnemonic) {
        String english = mnemonic == null ? null : translate(mnemonic, MnemonicUtils.getWords());
        return english != null && MnemonicUtils.validateMnemonic(english);
    }

    /** A new 12-word English mnemonic from 128 random bits. */
    public static String generateMnemonic(Context context) {
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        return MnemonicUtils.generateMnemonic(entropy);
    }

    /**
     * The same entropy in the word list of the locale: zh-CN simplified Chinese, zh-TW (and
     * zh-HK) traditional Chinese, English otherwise. Text in none of the lists comes back as is.
     */
    public static String localize(Context context, String mnemonic, Locale locale) {
        List<String> target = MnemonicUtils.getWords();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            target = "TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript())
                    ? words("chinese_traditional") : words("chinese_simplified");
        }
        String result = translate(mnemonic, target);
        return result == null ? mnemonic : result;
    }

    /** The words mapped by index from the first list that holds them all to the target list. */
    private static String translate(String mnemonic, List<String> target) {
        List<String> words = Arrays.asList(mnemonic.trim().split("\\s+"));
        for (List<String> source : Arrays.asList(MnemonicUtils.getWords(), words("chinese_simplified"), words("chinese_traditional"))) {
            if (source.containsAll(words)) {
                List<String> mapped = new ArrayList<>();
                for (String word : words) {
                    mapped.add(target.get(source.indexOf(word)));
                }
                return String.join(" ", mapped);
            }
        }
        return null;
    }

    private static synchronized List<String> words(String name) {
        List<String> words = WORD_LISTS.get(name);
        if (words != null) return words;
        words = new ArrayList<>();
        try (InputStream in = AddressTypeUtils.class.getResourceAsStream("/bip39/" + name + ".txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                words.add(line.trim());
            }
        } catch (Exception e) {
            throw new IllegalStateException("word list " + name, e);
        }
        WORD_LISTS.put(name, words);
        return words;
    }
}
