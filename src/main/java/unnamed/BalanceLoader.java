package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWToken;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contract call data for token transfers and sales, and an account's main-coin balance as stored.
 */
public class BalanceLoader {

    /**
     * transfer(address,uint256) to the account of the given address bytes (a QKC address's shard
     * key is left out).
     */
    public static byte[] encodeTransfer(byte[] to, BigInteger value) {
        return encodeCall(Numeric.toHexString(Arrays.copyOfRange(to, 0, 20)), value);
    }

    /**
     * transfer(address,uint256) to the given hex address.
     */
    public static byte[] encodeCall(String to, BigInteger value) {
        return encode("transfer", Arrays.<Type>asList(new Address(HexUtils.normalizeAddress(to)), new Uint256(value)));
    }

    /**
     * buy(), which a public sale contract answers by sending tokens for the value paid.
     */
    public static byte[] encodeBuy() {
        return encode("buy", Collections.<Type>emptyList());
    }

    private static byte[] encode(String name, List<Type> inputs) {
        return Numeric.hexStringToByteArray(FunctionEncoder.encode(new Function(name, inputs, Collections.emptyList())));
    }

    /**
     * The account's main coin (QKC, ETH or TRX) with its stored balance. A QKC balance is the sum
     * over every chain and shard when total is set, else the one of the chosen chain and shard.
     */
    public static AccountBalance loadBalance(Context context, QWAccount account, boolean total) {
        QWToken main = account.isEth() ? TokenDao.createEthToken() : account.isTRX() ? TokenDao.createTrxToken() : TokenDao.createQkcToken();
        TokenDao tokenDao = new TokenDao(context);
        QWToken token = tokenDao.findByAddress(main.getAddress());
        if (token == null) {
            tokenDao.insertToken(main);
            token = main;
        }
        List<QWBalance> rows = new BalanceDao(context).findAllByAccountAndToken(account, token);
        if (rows == null || rows.isEmpty()) {
            return new AccountBalance(token, null);
        }
        if (!account.isQKC()) {
            return new AccountBalance(token, rows.get(0));
        }
        String chain = AppPrefs.getChainId(context, account.getAddress());
        String shard = AppPrefs.getShardId(context, account.getAddress());
        BigInteger sum = BigInteger.ZERO;
        QWBalance current = null;
        for (QWBalance row : rows) {
            sum = sum.add(HexUtils.toBigInteger(row.getBalance()));
            if (row.getChain() != null && row.getQWShard() != null
                    && HexUtils.toBigInteger(row.getChain().getChain()).equals(HexUtils.toBigInteger(chain))
                    && HexUtils.toBigInteger(row.getQWShard().getShard()).equals(HexUtils.toBigInteger(shard))) {
                current = row;
            }
        }
        if (!total) {
            return new AccountBalance(token, current);
        }
        QWBalance balance = new QWBalance();
        balance.setBalance(HexUtils.toHex(sum));
        balance.setQWToken(token);
        balance.setAccount(account);
        return new AccountBalance(token, balance);
    }
}
