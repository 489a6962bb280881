/*
 * Stores token transaction history fetched for the TRX, ETH and QKC chains in the
 * QWTokenTransaction table, keyed by account and token. Each save method first resolves the token
 * row through TokenDao by address and gives up when none exists. It then deletes the old rows,
 * builds each record through newRecord, adds the chain-specific cost, status and direction, and
 * writes it with create. Database errors are printed and swallowed, so callers get no signal that
 * a write or delete failed. findByAccountAndAddress reads the rows back through the same token
 * lookup.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWChain;
import com.brilefen.wallet.api.db.table.QWShard;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWTokenTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Transaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TrxTransaction;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Token transactions per account and token (found by its address). Each save*Records call
 * replaces that account's rows for the token with the records it is given, like TransactionDao.
 */
public class TokenTxDao {
    private Dao<QWTokenTransaction, Integer> dao;

    public TokenTxDao(Context context) {
        try {
            // A SQLException is only printed, leaving dao null.
            dao = DatabaseHelper.getHelper(context).getDao(QWTokenTransaction.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Amount, block and timestamp arrive as decimal strings and are stored in hex; the cost as
     * received.
     */
    public void saveTrxRecords(Context context, QWAccount account, String tokenAddress, TrxTransaction[] items) {
        // An unknown token address ends the call before anything is deleted, so the stored history
        // stays as it was.
        QWToken token = new TokenDao(context).findByAddress(tokenAddress);
        if (token == null) {
            return;
        }
        // Old rows go before the new ones are built. If new BigInteger throws
        // NumberFormatException on a malformed or null string, the loop stops with only the
        // earlier records written.
        deleteByAccountAndToken(account, token);
        for (TrxTransaction item : items) {
            // Example: amount "2500000" parses to 2500000 and is stored through HexUtils.toHex, as
            // are block and timestamp.
            QWTokenTransaction tx = newRecord(account, token, item.getTransactionHash(), HexUtils.toHex(new BigInteger(item.getAmount())),
                    item.getTransferFromAddress(), item.getTransferToAddress(), HexUtils.toHex(new BigInteger(item.getBlock())),
                    HexUtils.toHex(new BigInteger(item.getTimestamp())));
            tx.setCost(item.getCost());
            // Stored as the text "true" or "false".
            tx.setStatus(String.valueOf(item.isConfirmed()));
            // TRX compares against the account's plain address, while the ETH and QKC paths
            // compare against the shard address.
            tx.setDirection(tx.getDirectionByAddress(account.getAddress()));
            create(tx);
        }
    }

    /**
     * The explorer's token list carries no error flag, so every record counts as a success. The
     * cost is gasUsed × gasPrice in hex.
     */
    public void saveEthRecords(Context context, QWAccount account, String tokenAddress, EthTransaction[] items) {
        QWToken token = new TokenDao(context).findByAddress(tokenAddress);
        if (token == null) {
            return;
        }
        deleteByAccountAndToken(account, token);
        for (EthTransaction item : items) {
            QWTokenTransaction tx = newRecord(account, token, item.getHash(), HexUtils.toHex(new BigInteger(item.getValue())),
                    item.getFrom(), item.getTo(), HexUtils.toHex(new BigInteger(item.getBlockNumber())),
                    HexUtils.toHex(new BigInteger(item.getTimeStamp())));
            // Example: gasUsed 21000 and gasPrice 2 multiply to 42000 before conversion to hex;
            // BigInteger keeps the product exact with no overflow.
            tx.setCost(HexUtils.toHex(new BigInteger(item.getGasUsed()).multiply(new BigInteger(item.getGasPrice()))));
            tx.setStatus("true");
            tx.setDirection(tx.getDirectionByAddress(account.getShardAddress()));
            create(tx);
        }
    }

    /**
     * The chain and shard rows are created when missing. Pending records get the direction
     * "pending".
     */
    public void saveQkcRecords(Context context, QWAccount account, String tokenAddress, String chainKey, String shardKey,
                               ArrayList<Transaction> items) {
        QWToken token = new TokenDao(context).findByAddress(tokenAddress);
        if (token == null) {
            return;
        }
        // Chain and shard lookups run before the old rows are deleted, and every record below
        // links to these same two objects.
        ChainDao chainDao = new ChainDao(context);
        QWChain chain = chainDao.findByChain(chainKey);
        if (chain == null) {
            chain = new QWChain(chainKey);
            chainDao.add(chain);
        }
        ShardDao shardDao = new ShardDao(context);
        QWShard shard = shardDao.findByShard(shardKey);
        if (shard == null) {
            shard = new QWShard(shardKey);
            shardDao.add(shard);
        }
        deleteByAccountAndToken(account, token);
        for (Transaction item : items) {
            // QKC value, block height and timestamp are stored as received, without the
            // decimal-to-hex conversion the other two paths do.
            QWTokenTransaction tx = newRecord(account, token, item.getTxId(), item.getValue(), item.getFromAddress(),
                    item.getToAddress(), item.getBlockHeight(), item.getTimestamp());
            tx.setTransferTokenId(item.getTransferTokenId());
            tx.setTransferTokenStr(item.getTransferTokenStr());
            tx.setGasTokenId(item.getGasTokenId());
            tx.setGasTokenStr(item.getGasTokenStr());
            tx.setStatus(String.valueOf(item.isSuccess()));
            // A pending record skips the address comparison entirely.
            tx.setDirection(item.isPending() ? "pending" : tx.getDirectionByAddress(account.getShardAddress()));
            tx.setChain(chain);
            tx.setShard(shard);
            create(tx);
        }
    }

    /**
     * Fills only the fields common to all three chains; callers add cost, status, direction and
     * any chain-specific columns.
     */
    private static QWTokenTransaction newRecord(QWAccount account, QWToken token, String txId, String amount, String from,
                                                String to, String block, String timestamp) {
        QWTokenTransaction tx = new QWTokenTransaction();
        tx.setTxId(txId);
        tx.setAmount(amount);
        tx.setFrom(from);
        tx.setTo(to);
        tx.setBlock(block);
        tx.setTimestamp(timestamp);
        tx.setToken(token);
        tx.setAccount(account);
        return tx;
    }

    private void create(QWTokenTransaction tx) {
        try {
            // A failing insert drops just this record; the loop goes on with the next.
            dao.create(tx);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteByAccountAndToken(QWAccount account, QWToken token) {
        try {
            DeleteBuilder<QWTokenTransaction, Integer> builder = dao.deleteBuilder();
            // ORMLite matches the foreign columns by the ids of the passed account and token
            // objects.
            builder.where().eq("account_id", account).and().eq("token_id", token);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored token transactions of the account for the token with this address; an empty list
     * when the token is unknown or on a database error.
     */
    public List<QWTokenTransaction> findByAccountAndAddress(Context context, QWAccount account, String tokenAddress) {
        QWToken token = new TokenDao(context).findByAddress(tokenAddress);
        if (token != null) {
            try {
                // Matches rows the same way deleteByAccountAndToken removes them; no ordering is
                // applied.
                return dao.queryBuilder().where().eq("account_id", account).and().eq("token_id", token).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }
}
