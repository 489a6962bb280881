package unnamed;

import java.math.BigInteger;
import java.util.Arrays;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.utils.Numeric;

/**
 * Hex text, addresses and numbers. Numbers are kept as 0x-prefixed hex; QKC addresses are an
 * ETH-style address followed by an 8-hex full shard key (chain id in the high 16 bits, shard id in
 * the low 16 bits).
 */
public class HexUtils {

    /** 0x + value in hex, e.g. 255 gives "0xff". */
    public static String toHex(BigInteger value) {
        return Numeric.toHexStringWithPrefix(value);
    }

    /** 0x + two hex digits per byte. */
    public static String toHex(byte[] bytes) {
        return Numeric.toHexString(bytes);
    }

    /** Hex with or without 0x; "0x" gives no bytes. */
    public static byte[] decodeHex(String hex) {
        return Numeric.hexStringToByteArray(hex);
    }

    /** Hex with or without 0x, e.g. "0x1f" and "1f" both give 31; null (a size not synced yet) gives 0. */
    public static BigInteger toBigInteger(String hex) {
        return hex == null ? BigInteger.ZERO : Numeric.toBigInt(hex);
    }

    /** True for 0x followed by at least one hex digit. */
    public static boolean isHex(String text) {
        return text != null && text.matches("0[xX][0-9a-fA-F]+");
    }

    /** The hex digits without 0x. */
    public static String normalizeHex(String hex) {
        return Numeric.cleanHexPrefix(hex);
    }

    /** The hex digits with 0x. */
    public static String normalize(String hex) {
        return Numeric.prependHexPrefix(hex);
    }

    /**
     * Big-endian two's complement in exactly length bytes: sign-extended on the left, or cut from
     * the left when longer.
     */
    public static byte[] toFixedBytes(BigInteger value, int length) {
        byte[] raw = value.toByteArray();
        byte[] fixed = new byte[length];
        Arrays.fill(fixed, value.signum() < 0 ? (byte) 0xff : 0);
        int count = Math.min(raw.length, length);
        System.arraycopy(raw, raw.length - count, fixed, length - count, count);
        return fixed;
    }

    /** The account part as geth takes it: 0x + the first 40 hex digits, lowercase. */
    public static String normalizeAddress(String address) {
        String digits = Numeric.cleanHexPrefix(address);
        if (digits.length() > 40) {
            digits = digits.substring(0, 40);
        }
        return "0x" + digits.toLowerCase();
    }

    /** The account part in geth's own (EIP-55 mixed-case) form. */
    public static String toLegacyAddress(String address) {
        return Keys.toChecksumAddress(normalizeAddress(address));
    }

    /** The address on the given chain and shard, both hex. */
    public static String getShardAddress(String address, String chain, String shard) {
        return getShardAddress(address, toBigInteger(chain).intValue(), toBigInteger(shard).intValue());
    }

    public static String getShardAddress(String address, int chain, int shard) {
        return normalizeAddress(address) + String.format("%08x", (chain << 16) | shard);
    }

    /** 0x + the 40 hex digits of the account of a hex private key. */
    public static String privateKeyToAddress(String privateKey) {
        return "0x" + Keys.getAddress(ECKeyPair.create(toBigInteger(privateKey)));
    }

    /** 0x + the 40 hex digits of the ETH account (coin 60) of a mnemonic. */
    public static String mnemonicToAddress(String mnemonic) {
        return "0x" + Keys.getAddress(AddressTypeUtils.createKeyPair(60, mnemonic));
    }
}
