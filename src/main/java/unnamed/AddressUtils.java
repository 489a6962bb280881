package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dapp.wallet.TrxTransaction;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * TRON addresses and tokens: an address is base58check of 0x41 and 20 bytes ("T..."); a TRC10
 * token is named by its numeric id, a TRC20 token by its contract address.
 */
public class AddressUtils {

    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    /**
     * True for a TRON address whose checksum matches.
     */
    public static boolean isTrxAddress(String address) {
        return decodeAddress(address) != null;
    }

    /**
     * True for a TRC10 token id, a positive decimal number.
     */
    public static boolean isTrc10Address(String address) {
        return !TextUtils.isEmpty(address) && address.matches("[1-9][0-9]{0,18}");
    }

    /**
     * The transaction a TRON page asks to sign, read from its JSON.
     */
    public static TrxTransaction parseTrxTransaction(String json) {
        return TrxTransaction.parse(json);
    }

    /**
     * The 21 address bytes (0x41 first) of a TRON address, or null when it is not one.
     */
    public static byte[] decodeAddress(String address) {
        if (TextUtils.isEmpty(address) || address.length() != 34 || address.charAt(0) != 'T') {
            return null;
        }
        BigInteger value = BigInteger.ZERO;
        for (char c : address.toCharArray()) {
            int digit = ALPHABET.indexOf(c);
            if (digit < 0) {
                return null;
            }
            value = value.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(digit));
        }
        byte[] raw = value.toByteArray();
        byte[] full = new byte[25];
        int length = Math.min(raw.length, 25);
        System.arraycopy(raw, raw.length - length, full, 25 - length, length);
        byte[] payload = Arrays.copyOfRange(full, 0, 21);
        if (payload[0] != 0x41 || !Arrays.equals(Arrays.copyOfRange(sha256(sha256(payload)), 0, 4), Arrays.copyOfRange(full, 21, 25))) {
            return null;
        }
        return payload;
    }

    /**
     * Points the TRX client at the network the settings chose: 1 mainnet, 2 the Shasta testnet.
     */
    public static void reloadNetwork(Context context) {
        TronClient.TRON_API = AppPrefs.getTrxNetwork(context) == 2 ? "https://api.shasta.trongrid.io" : "https://api.trongrid.io";
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
