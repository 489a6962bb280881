package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.brilefen.wallet.api.db.table.QWWallet;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The current address, the chain and shard of QKC addresses, and amounts and times as shown.
 * Amounts are read as hex with 0x, or as decimal text without it.
 */
public class AddressResolver {

    /**
     * The current wallet's current address, or "" without a wallet.
     */
    public static String getCurrentAddress(Context context) {
        String key = AppPrefs.getWalletAddress(context);
        QWWallet wallet = TextUtils.isEmpty(key) ? null : new WalletDao(context).findByKey(key);
        return wallet == null || wallet.getCurrentAddress() == null ? "" : wallet.getCurrentAddress();
    }

    /**
     * The account of address on the chain and shard of target (a QKC address); address itself
     * when target carries no shard.
     */
    public static String getFromAddress(Context context, String address, String target) {
        if (!AddressTypeUtils.isQkcAddress(target)) {
            return address;
        }
        return HexUtils.normalizeAddress(address) + target.substring(42).toLowerCase();
    }

    /**
     * The full shard key of a QKC address: 0x and its last 8 hex digits.
     */
    public static String getShardId(String address) {
        return "0x" + address.substring(address.length() - 8);
    }

    /**
     * The chain a QKC address belongs to under the node's chain count.
     */
    public static BigInteger getChainByAddress(Context context, String address) {
        String chainSize = AppPrefs.getChainSize(context);
        return computeOffset(address, TextUtils.isEmpty(chainSize) ? BigInteger.ONE : HexUtils.toBigInteger(chainSize));
    }

    /**
     * The shard a QKC address belongs to within its chain.
     */
    public static BigInteger getShardByAddress(Context context, String address, BigInteger chain) {
        List<String> shardSizes = AppPrefs.getShardSizes(context);
        BigInteger shardSize = BigInteger.ONE;
        if (shardSizes != null && chain.intValue() < shardSizes.size()) {
            shardSize = HexUtils.toBigInteger(shardSizes.get(chain.intValue()));
        }
        return computeValue(address, shardSize);
    }

    /**
     * The chain id: the high 16 bits of the full shard key, within chainSize chains.
     */
    public static BigInteger computeOffset(String address, BigInteger chainSize) {
        BigInteger chain = fullShardKey(address).shiftRight(16);
        return chainSize.signum() > 0 ? chain.mod(chainSize) : chain;
    }

    /**
     * The shard id: the low 16 bits of the full shard key, within shardSize shards.
     */
    public static BigInteger computeValue(String address, BigInteger shardSize) {
        BigInteger shard = fullShardKey(address).and(BigInteger.valueOf(0xffff));
        return shardSize.signum() > 0 ? shard.mod(shardSize) : shard;
    }

    private static BigInteger fullShardKey(String address) {
        if (TextUtils.isEmpty(address) || address.length() < 8) {
            return BigInteger.ZERO;
        }
        return new BigInteger(address.substring(address.length() - 8), 16);
    }

    /**
     * True for an address of none of the three chains.
     */
    public static boolean isInvalidAddress(String address) {
        return !AddressTypeUtils.isAddress(address) && !AddressUtils.isTrxAddress(address);
    }

    /**
     * The device's ANDROID_ID, which the DApp browser's events are counted by.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when the JSON a TRON page asks to sign is a transaction (it carries raw_data) rather
     * than a message.
     */
    public static boolean isTrxTransaction(String json) {
        try {
            return new JSONObject(json).has("raw_data");
        } catch (Exception e) {
            return false;
        }
    }

    public static BigInteger gweiToWei(String gwei) {
        return UnitConverter.toWei(gwei.trim(), UnitConverter.EthUnit.GWEI).toBigInteger();
    }

    public static BigInteger etherToWei(String ether) {
        return UnitConverter.toWei(ether.trim(), UnitConverter.EthUnit.ETHER).toBigInteger();
    }

    /**
     * A decimal amount in wei in the given unit with at most scale decimals, rounded up or down.
     */
    public static String formatWei(String wei, UnitConverter.EthUnit unit, int scale, boolean roundUp) {
        BigDecimal value = UnitConverter.fromWei(new BigDecimal(wei), unit);
        return plain(value.setScale(scale, roundUp ? RoundingMode.UP : RoundingMode.DOWN));
    }

    public static String formatWei(String wei, boolean roundUp) {
        return formatWei(wei, UnitConverter.EthUnit.ETHER, 8, roundUp);
    }

    /**
     * A balance of 18 decimals (QKC, ETH) with at most 4 decimals shown.
     */
    public static String formatBalance(String value) {
        return formatBalance(value, 18);
    }

    /**
     * A balance of the given number of decimals with at most 4 decimals shown.
     */
    public static String formatBalance(String value, int decimals) {
        return plain(new BigDecimal(parse(value)).movePointLeft(decimals).setScale(4, RoundingMode.DOWN));
    }

    /**
     * A TRX balance (6 decimals).
     */
    public static String formatTrxBalance(String value) {
        return formatBalance(value, 6);
    }

    /**
     * A fee of 18 decimals with at most 8 decimals shown.
     */
    public static String formatGasCost(String value) {
        return plain(new BigDecimal(parse(value)).movePointLeft(18).setScale(8, RoundingMode.UP));
    }

    /**
     * A time given in seconds.
     */
    public static String formatTime(String seconds) {
        return formatTronTime(HexUtils.toHex(parse(seconds).multiply(BigInteger.valueOf(1000))));
    }

    /**
     * A time given in milliseconds.
     */
    public static String formatTronTime(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(parse(millis).longValue()));
    }

    private static BigInteger parse(String value) {
        if (TextUtils.isEmpty(value) || "0x".equalsIgnoreCase(value)) {
            return BigInteger.ZERO;
        }
        return value.startsWith("0x") || value.startsWith("0X") ? HexUtils.toBigInteger(value) : new BigInteger(value);
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
