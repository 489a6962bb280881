package unnamed;

import com.brilefen.wallet.api.db.table.QWBalance;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * One source shard of a merge: its balance row, the account's balances (the gas token choice),
 * the amount to move and the gas to pay, with tokenId the address of the token that pays the gas.
 */
public class BalanceInfo {
    public QWBalance balance;
    public ArrayList<QWBalance> balances = new ArrayList<>();
    public String tokenId;
    public BigInteger amount;
    public BigInteger gasPrice;
    public BigInteger gasLimit;
}
