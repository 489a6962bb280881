/*
 * Caches transaction history from three sources (QKC Transaction lists, ETH EthTransaction arrays
 * and TRX TrxAllTransaction arrays) in the QWTransaction table of the main database. Each save
 * method first makes sure the token row exists (for QKC also the chain and shard rows), deletes
 * this account's rows for that token, then maps each remote item to a new QWTransaction linked to
 * the account and token. ETH and TRX block, timestamp and amount values arrive as decimal strings
 * and are reformatted through HexUtils.toHex. Other methods delete by token or account and fetch
 * or update single rows; SQL errors are printed, not thrown.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWChain;
import com.brilefen.wallet.api.db.table.QWShard;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Transaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TrxAllTransaction;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TransactionDao {
    private Dao<QWTransaction, Integer> dao;

    public TransactionDao(Context context) {
        try {
            this.dao = DatabaseHelper.getHelper(context).getDao(QWTransaction.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByToken(QWToken token) {
        DeleteBuilder<QWTransaction, Integer> builder = dao.deleteBuilder();
        try {
            // The QWToken object itself is the value for the foreign token_id column, so every
            // transaction of that token is removed, for all accounts.
            builder.where().eq("token_id", token);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveQkcTransactions(Context context, QWAccount account, String fromShardFullId, String chain,
                                    ArrayList<Transaction> transactions) {
        // token
        TokenDao tokenDao = new TokenDao(context);
        // The QKC token is looked up by a fixed address and created and stored when missing, so
        // every saved row has a token to reference.
        QWToken token = tokenDao.findByAddress("0x8bb0");
        if (token == null) {
            token = TokenDao.createQkcToken();
            tokenDao.insertToken(token);
        }
        // chain
        ChainDao chainDao = new ChainDao(context);
        // Chain and shard rows are found by their identifier or created on the spot, so the
        // transactions point to stored rows.
        QWChain qwChain = chainDao.findByChain(chain);
        if (qwChain == null) {
            qwChain = new QWChain(chain);
            chainDao.add(qwChain);
        }
        // shard
        ShardDao shardDao = new ShardDao(context);
        QWShard qwShard = shardDao.findByShard(fromShardFullId);
        if (qwShard == null) {
            qwShard = new QWShard(fromShardFullId);
            shardDao.add(qwShard);
        }
        // delete all and insert again
        deleteByAccountAndToken(account, token);
        // The delete just before this loop makes the save a full replace: transactions no longer
        // in the list disappear, and an empty list clears this account's history for the token.
        for (Transaction item : transactions) {
            insertTransaction(account, token, qwShard, qwChain, item);
        }
    }

    private void insertTransaction(QWAccount account, QWToken token, QWShard qwShard, QWChain qwChain, Transaction item) {
        QWTransaction transaction = new QWTransaction();
        transaction.setTxId(item.getTxId());
        transaction.setAmount(item.getValue());
        transaction.setFrom(item.getFromAddress());
        transaction.setTo(item.getToAddress());
        transaction.setBlock(item.getBlockHeight());
        transaction.setTimestamp(item.getTimestamp());
        transaction.setTransferTokenId(item.getTransferTokenId());
        transaction.setTransferTokenStr(item.getTransferTokenStr());
        transaction.setGasTokenId(item.getGasTokenId());
        transaction.setGasTokenStr(item.getGasTokenStr());
        // Status holds the boolean as the string "true" or "false".
        transaction.setStatus(String.valueOf(item.isSuccess()));
        // Pending items get the fixed direction "pending"; the rest derive it from the account's
        // shard address.
        transaction.setDirection(item.isPending()
                ? "pending"
                : transaction.getDirectionByAddress(account.getShardAddress()));
        transaction.setChain(qwChain);
        transaction.setShard(qwShard);
        transaction.setToken(token);
        transaction.setAccount(account);
        // createIfNotExists is used here, not createOrUpdate, so an object whose id already exists
        // is left untouched.
        insertIfAbsent(transaction);
    }

    public void saveEthTransactions(Context context, QWAccount account, EthTransaction[] ethTransactions) {
        // token
        TokenDao tokenDao = new TokenDao(context);
        // ETH is found by symbol, not by address, and created when missing.
        QWToken token = tokenDao.findBySymbol("ETH");
        if (token == null) {
            token = TokenDao.createEthToken();
            tokenDao.insertToken(token);
        }
        // save
        deleteByAccountAndToken(account, token);
        for (EthTransaction item : ethTransactions) {
            upsertEthTransaction(account, token, item);
        }
    }

    private void upsertEthTransaction(QWAccount account, QWToken token, EthTransaction item) {
        QWTransaction transaction = new QWTransaction();
        transaction.setTxId(item.getHash());
        // Values are parsed as base-10 strings; a non-numeric value makes the BigInteger
        // constructor throw NumberFormatException out of the save loop.
        transaction.setAmount(HexUtils.toHex(new BigInteger(item.getValue())));
        transaction.setFrom(item.getFrom());
        transaction.setTo(item.getTo());
        transaction.setBlock(HexUtils.toHex(new BigInteger(item.getBlockNumber())));
        transaction.setTimestamp(HexUtils.toHex(new BigInteger(item.getTimeStamp())));
        // cost
        BigInteger gasUsed = new BigInteger(item.getGasUsed());
        BigInteger gasPrice = new BigInteger(item.getGasPrice());
        // The cost is gasUsed times gasPrice, for example 21000 × 2 = 42000, then reformatted like
        // the other amounts.
        BigInteger costBigInteger = gasUsed.multiply(gasPrice);
        String cost = HexUtils.toHex(costBigInteger);
        transaction.setCost(cost);
        // status
        boolean success = "0".equals(item.getIsError());
        transaction.setStatus(String.valueOf(success));
        // This account's rows for the token were just deleted, so a match here can only come from
        // another account or token, or from an earlier item in this same batch; if that row was a
        // send, this copy is stored as "receive".
        QWTransaction existed = findByTxId(item.getHash());
        if (existed != null && TextUtils.equals("send", existed.getDirection())) {
            transaction.setDirection("receive");
        } else {
            transaction.setDirection(transaction.getDirectionByAddress(account.getShardAddress()));
        }
        // relations
        transaction.setToken(token);
        transaction.setAccount(account);
        try {
            // Unlike the QKC path, this inserts or overwrites instead of skipping existing ids.
            dao.createOrUpdate(transaction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveTrxTransactions(Context context, QWAccount account, TrxAllTransaction[] items) {
        TokenDao tokenDao = new TokenDao(context);
        QWToken token = tokenDao.findBySymbol("TRX");
        if (token == null) {
            token = TokenDao.createTrxToken();
            tokenDao.insertToken(token);
        }
        // save
        deleteByAccountAndToken(account, token);
        for (TrxAllTransaction item : items) {
            upsertTrxTransaction(account, token, item);
        }
    }

    private void upsertTrxTransaction(QWAccount account, QWToken token, TrxAllTransaction item) {
        QWTransaction transaction = new QWTransaction();
        transaction.setTxId(item.getHash());
        transaction.setFrom(item.getOwnerAddress());
        // An empty or null to address falls back to the owner address.
        if (TextUtils.isEmpty(item.getToAddress())) {
            transaction.setTo(item.getOwnerAddress());
        } else {
            transaction.setTo(item.getToAddress());
        }
        transaction.setBlock(HexUtils.toHex(new BigInteger(item.getBlock())));
        transaction.setTimestamp(HexUtils.toHex(new BigInteger(item.getTimestamp())));
        // amount
        String itemAmount = item.getAmount();
        // An empty or null amount is stored as "0x0"; anything else is parsed as decimal and
        // reformatted.
        if (TextUtils.isEmpty(itemAmount)) {
            itemAmount = "0x0";
        } else {
            itemAmount = HexUtils.toHex(new BigInteger(itemAmount));
        }
        // The fee set next is kept as received, without the reformatting applied to amount, block
        // and timestamp.
        transaction.setAmount(itemAmount);
        // cost
        transaction.setCost(item.getFee());
        // status
        boolean success = item.isConfirmed();
        transaction.setStatus(String.valueOf(success));
        // direction, by contract type
        switch (item.getContractType()) {
            case 1:
                transaction.setDirection(transaction.getDirectionByAddress(account.getAddress()));
                break;
            case 2:
                transaction.setDirection(transaction.getDirectionByAddress(account.getAddress()));
                break;
            case 3:
            case 4:
                transaction.setDirection("vote");
                transaction.setDirection("vote");
                break;
            case 11:
                transaction.setDirection("freeze");
                break;
            case 12:
                transaction.setDirection("unfreeze");
                break;
            case 31:
                transaction.setDirection("contract");
                break;
            default:
                transaction.setDirection(transaction.getDirectionByAddress(account.getAddress()));
        }
        // relations
        transaction.setToken(token);
        transaction.setAccount(account);
        try {
            dao.createOrUpdate(transaction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void insertIfAbsent(QWTransaction transaction) {
        try {
            dao.createIfNotExists(transaction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both foreign columns are matched against the passed objects, so only rows for this account
     * and this token are removed.
     */
    private void deleteByAccountAndToken(QWAccount account, QWToken token) {
        try {
            DeleteBuilder<QWTransaction, Integer> builder = dao.deleteBuilder();
            builder.where()
                    .eq("account_id", account)
                    .and().eq("token_id", token);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public QWTransaction getById(int id) {
        QWTransaction result = null;
        try {
            // Result stays null when no row has this id or the query fails.
            result = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void update(QWTransaction transaction) {
        try {
            dao.update(transaction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row with this txId across all accounts and tokens, or null when there is
     * none or the query fails.
     */
    private QWTransaction findByTxId(String txId) {
        QWTransaction result = null;
        try {
            QueryBuilder<QWTransaction, Integer> builder = dao.queryBuilder();
            Where<QWTransaction, Integer> where = builder.where();
            where.eq("txId", txId);
            result = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteByAccount(QWAccount account) {
        try {
            DeleteBuilder<QWTransaction, Integer> builder = dao.deleteBuilder();
            builder.where().eq("account_id", account);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All the per-account deletes run in one batch task; an error for one account is printed and
     * the loop moves on to the next.
     */
    public void deleteByAccounts(List<QWAccount> accounts) {
        DeleteBuilder<QWTransaction, Integer> builder = dao.deleteBuilder();
        try {
            dao.callBatchTasks(() -> {
                for (QWAccount item : accounts) {
                    try {
                        builder.where().eq("account_id", item);
                        builder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
