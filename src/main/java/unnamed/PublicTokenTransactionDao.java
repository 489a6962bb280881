/*
 * Turns transactions from two response shapes into stored rows linked to a token, and reads,
 * updates and clears those rows. Each replace method first deletes every stored row for the token
 * and then inserts one row per given transaction, so afterwards the token's rows mirror the latest
 * fetch. The plain Transaction fields are copied as they are, while the EthTransaction fields are
 * parsed as decimal numbers and stored through HexUtils.toHex. Rows are tied to the token through
 * the token_id column, which both the delete and the query filter on.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.table.QWPublicTokenTransaction;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Transaction;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PublicTokenTransactionDao {
    private Dao<QWPublicTokenTransaction, Integer> transactionDao;

    public PublicTokenTransactionDao(Context context) {
        try {
            transactionDao = DatabaseHelper.getHelper(context).getDao(QWPublicTokenTransaction.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion happens before the inserts, so passing an empty list leaves the token with no
     * stored transactions.
     */
    public void replaceTransactions(QWToken token, ArrayList<Transaction> transactions) {
        deleteByToken(token);
        for (Transaction tx : transactions) {
            insertTransaction(token, tx);
        }
    }

    /**
     * Amounts, block height and timestamp are copied as strings without conversion; status becomes
     * "true" or "false" from isSuccess.
     */
    private void insertTransaction(QWToken token, Transaction transaction) {
        QWPublicTokenTransaction publicTransaction = new QWPublicTokenTransaction();
        publicTransaction.setTxId(transaction.getTxId());
        publicTransaction.setAmount(transaction.getValue());
        publicTransaction.setFrom(transaction.getFromAddress());
        publicTransaction.setTo(transaction.getToAddress());
        publicTransaction.setBlock(transaction.getBlockHeight());
        publicTransaction.setTimestamp(transaction.getTimestamp());
        publicTransaction.setGasTokenId(transaction.getGasTokenId());
        publicTransaction.setGasTokenName(transaction.getGasTokenStr());
        publicTransaction.setStatus(String.valueOf(transaction.isSuccess()));
        // An exact string comparison: an amount of "0x0" gives "send", and any other text,
        // including "0x5" or a null amount, gives "buy".
        if (!"0x0".equals(publicTransaction.getAmount())) {
            publicTransaction.setDirection("buy");
        } else {
            publicTransaction.setDirection("send");
        }
        publicTransaction.setToken(token);
        insertIfNotExists(publicTransaction);
    }

    /**
     * Same delete-then-insert order as replaceTransactions; an empty array clears the token's
     * rows.
     */
    public void replaceEthTransactions(QWToken token, EthTransaction[] transactions) {
        deleteByToken(token);
        for (EthTransaction tx : transactions) {
            insertEthTransaction(token, tx);
        }
    }

    private void insertEthTransaction(QWToken token, EthTransaction transaction) {
        QWPublicTokenTransaction publicTransaction = new QWPublicTokenTransaction();
        publicTransaction.setTxId(transaction.getHash());
        String value = transaction.getValue();
        // new BigInteger(String) parses base 10, so the value must be a decimal string; a null or
        // non-numeric value throws, which is not caught and stops replaceEthTransactions after the
        // delete has already run.
        BigInteger integer = new BigInteger(value);
        String toHex = HexUtils.toHex(integer);
        publicTransaction.setAmount(toHex);
        publicTransaction.setFrom(transaction.getFrom());
        publicTransaction.setTo(transaction.getTo());
        String blockNumber = transaction.getBlockNumber();
        BigInteger integer1 = new BigInteger(blockNumber);
        String toHex1 = HexUtils.toHex(integer1);
        publicTransaction.setBlock(toHex1);
        String timeStamp = transaction.getTimeStamp();
        BigInteger integer2 = new BigInteger(timeStamp);
        String toHex2 = HexUtils.toHex(integer2);
        publicTransaction.setTimestamp(toHex2);
        // The stored cost is gasUsed times gasPrice, so 21000 times 2 gives 42000 before
        // HexUtils.toHex converts it.
        BigInteger userGas = new BigInteger(transaction.getGasUsed());
        BigInteger gasPrice = new BigInteger(transaction.getGasPrice());
        BigInteger cost = userGas.multiply(gasPrice);
        String toHex3 = HexUtils.toHex(cost);
        publicTransaction.setCost(toHex3);
        // Status is "true" only when isError is exactly "0"; any other value, null included, gives
        // "false".
        publicTransaction.setStatus(String.valueOf("0".equals(transaction.getIsError())));
        // The amount tested here is the HexUtils.toHex output, so the result depends on how that
        // helper writes zero.
        if (!"0x0".equals(publicTransaction.getAmount())) {
            publicTransaction.setDirection("buy");
        } else {
            publicTransaction.setDirection("send");
        }
        publicTransaction.setToken(token);
        insertIfNotExists(publicTransaction);
    }

    /**
     * createIfNotExists skips the insert when a row with the same id already exists.
     */
    private void insertIfNotExists(QWPublicTokenTransaction publicTransaction) {
        try {
            transactionDao.createIfNotExists(publicTransaction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The token object is compared against the foreign-key column token_id, so only that token's
     * rows are removed.
     */
    private void deleteByToken(QWToken token) {
        try {
            DeleteBuilder<QWPublicTokenTransaction, Integer> db = transactionDao.deleteBuilder();
            db.where().eq("token_id", token);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * No ordering is set, so rows come back in whatever order the database returns; null on error.
     */
    public List<QWPublicTokenTransaction> getByToken(QWToken token) {
        try {
            QueryBuilder<QWPublicTokenTransaction, Integer> qb = transactionDao.queryBuilder();
            qb.where().eq("token_id", token);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public QWPublicTokenTransaction getById(int id) {
        try {
            return transactionDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void update(QWPublicTokenTransaction transaction) {
        try {
            transactionDao.update(transaction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the transactions of every token, not just one.
     */
    public void clear() {
        DeleteBuilder<QWPublicTokenTransaction, Integer> deleteBuilder = transactionDao.deleteBuilder();
        try {
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
