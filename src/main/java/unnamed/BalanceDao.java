/*
 * Keeps per-account token balances in step with fresh data, writing one QWBalance row per account
 * and token, or per account, token, chain and shard. The ETH and TRX updates and updateBalance
 * upsert by account and token alone, and the ETH and TRX paths first create the token through
 * TokenDao if it is missing. syncAccountData takes a primary account and a list of shard accounts:
 * it deletes the account's existing rows for the fixed-address token and for the tokens of the
 * account's type, then writes a row for each matching nonzero entry in each account's balance
 * list, creating chain and shard rows as needed. SQL errors are printed and swallowed, so callers
 * are not told when a write fails.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWChain;
import com.brilefen.wallet.api.db.table.QWShard;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Account;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Balance;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetAccountData;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BalanceDao {

    /**
     * Balance Dao with Integer ids, assigned only in the constructor and shared by every method.
     */
    private Dao<QWBalance, Integer> dao;

    public BalanceDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context)
                    .getDao(QWBalance.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the token by the symbol "ETH" and inserts the one built by TokenDao.createEthToken
     * when none exists, so the balance refers to a stored token. The first row for this account
     * and token is then reused, or a new one created, and the amount is stored as the hex string
     * from HexUtils.toHex.
     */
    public void updateEthBalance(Context context, QWAccount account, BigInteger balance) {
        TokenDao tokenDao = new TokenDao(context);
        QWToken token = tokenDao.findBySymbol("ETH");
        if (token == null) {
            token = TokenDao.createEthToken();
            tokenDao.insertToken(token);
        }
        QWBalance qwb = findByAccountAndToken(account, token);
        if (qwb == null) qwb = new QWBalance();
        qwb.setBalance(HexUtils.toHex(balance));
        qwb.setQWToken(token);
        qwb.setAccount(account);
        save(qwb);
    }

    /**
     * Same flow as updateEthBalance, using the "TRX" symbol and TokenDao.createTrxToken.
     */
    public void updateTrxBalance(Context context, QWAccount account, BigInteger balance) {
        TokenDao tokenDao = new TokenDao(context);
        QWToken token = tokenDao.findBySymbol("TRX");
        if (token == null) {
            token = TokenDao.createTrxToken();
            tokenDao.insertToken(token);
        }
        QWBalance qwb = findByAccountAndToken(account, token);
        if (qwb == null) qwb = new QWBalance();
        qwb.setBalance(HexUtils.toHex(balance));
        qwb.setQWToken(token);
        qwb.setAccount(account);
        save(qwb);
    }

    public void syncAccountData(Context context, QWAccount account, QKCGetAccountData.AccountData accountData) {
        // A null payload changes nothing; the deletes below run only when data is present.
        if (accountData == null) return;

        TokenDao tokenDao = new TokenDao(context);
        QWToken qkc = tokenDao.findByAddress("0x8bb0");
        if (qkc == null) {
            qkc = TokenDao.createQkcToken();
            tokenDao.insertToken(qkc);
        }
        // Clears every earlier row for this account and token across all chains and shards, so a
        // shard that no longer reports a balance keeps no old value.
        deleteByAccountAndToken(account, qkc);

        // These tokens are kept for matching in saveShardBalances; when the list is null, only the
        // fixed-address token can be matched.
        List<QWToken> tokens = tokenDao.findByType(account.getType());
        if (tokens != null) {
            for (QWToken token : tokens) {
                deleteByAccountAndToken(account, token);
            }
        }

        ChainDao chainDao = new ChainDao(context);
        ShardDao shardDao = new ShardDao(context);

        // The primary account is written before the shard accounts, and both go through the same
        // per-shard save.
        Account primaryAccount = accountData.getPrimary();
        if (null != primaryAccount) {
            saveShardBalances(chainDao, shardDao, qkc, tokens, account, primaryAccount);
        }
        ArrayList<Account> shardAccounts = accountData.getShards();
        if (null != shardAccounts && !shardAccounts.isEmpty()) {
            for (com.brilefen.wallet.jsonrpc.protocol.methods.response.Account shardAccount : shardAccounts) {
                saveShardBalances(chainDao, shardDao, qkc, tokens, account, shardAccount);
            }
        }
    }

    /**
     * Returns qkc when tokenId equals its address, otherwise the first token in the list with the
     * same address, or null; the comparison is an exact, case-sensitive string match.
     */
    private QWToken findTokenByAddress(String tokenId, QWToken qkc, List<QWToken> tokens) {
        if (TextUtils.equals(tokenId, qkc.getAddress())) {
            return qkc;
        }
        if (null != tokens) {
            for (QWToken token : tokens) {
                if (TextUtils.equals(tokenId, token.getAddress())) {
                    return token;
                }
            }
        }
        return null;
    }

    private void saveShardBalances(ChainDao chainDao, ShardDao shardDao, QWToken qkc,
                                   List<QWToken> tokens,
                                   QWAccount account, com.brilefen.wallet.jsonrpc.protocol.methods.response.Account primaryAccount) {
        // An account with a null or empty balance list writes nothing.
        if (primaryAccount.getBalances() == null
                || primaryAccount.getBalances().isEmpty()) {
            return;
        }
        QWChain chain;
        List<Balance> balances = primaryAccount.getBalances();
        for (Balance balance : balances) {
            QWToken token = findTokenByAddress(balance.getTokenId(), qkc, tokens);
            // Entries whose token id matches no known token are skipped.
            if (null == token) continue;
            // Chain and shard rows are found by this account's chain id and shard id and created
            // when missing, so each saved balance can refer to them.
            chain = chainDao.findByChain(primaryAccount.getChainId());
            if (chain == null){
                chain = new QWChain(primaryAccount.getChainId());
                chainDao.add(chain);
            }
            QWShard shard = shardDao.findByShard(primaryAccount.getShardId());
            if (shard == null) {
                shard = new QWShard(primaryAccount.getShardId());
                shardDao.add(shard);
            }
            QWBalance qwBalance = findByAccountTokenChainShard(account, token, chain, shard);
            // A balance that HexUtils.toBigInteger turns into zero is not stored; instead, any
            // existing row for the same account, token, chain and shard is deleted.
            if (BigInteger.ZERO.equals(HexUtils.toBigInteger(balance.getBalance()))) {
                if (qwBalance != null) delete(qwBalance);
                continue;
            }
            if (qwBalance == null) qwBalance = new QWBalance();
            // Unlike updateEthBalance, the balance string from the response is stored as received,
            // with no conversion.
            qwBalance.setBalance(balance.getBalance());
            qwBalance.setChain(chain);
            qwBalance.setQWShard(shard);
            qwBalance.setQWToken(token);
            qwBalance.setAccount(account);
            save(qwBalance);
        }
    }

    /**
     * A null or empty balance string changes nothing; otherwise the first row for this account and
     * token is updated or created.
     */
    public void updateBalance(QWAccount account, QWToken token, String balance) {
        if (TextUtils.isEmpty(balance)) return;
        QWBalance qwb = findByAccountAndToken(account, token);
        if (qwb == null) qwb = new QWBalance();
        qwb.setBalance(balance);
        qwb.setQWToken(token);
        qwb.setAccount(account);
        save(qwb);
    }

    /**
     * Works like updateBalance, but the row is matched and written per chain and shard as well.
     */
    public void updateChainShardBalance(QWAccount account, QWToken token, String balance, QWChain chain, QWShard shard) {
        if (TextUtils.isEmpty(balance)) return;
        QWBalance qwb = findByAccountTokenChainShard(account, token, chain, shard);
        if (qwb == null) qwb = new QWBalance();
        qwb.setBalance(balance);
        qwb.setChain(chain);
        qwb.setQWShard(shard);
        qwb.setQWToken(token);
        qwb.setAccount(account);
        save(qwb);
    }

    private void save(QWBalance qwBalance) {
        try {
            // createOrUpdate inserts when the object's id is unset or not in the table, and
            // updates the stored row otherwise.
            dao.createOrUpdate(qwBalance);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(QWBalance qwBalance) {
        try {
            dao.delete(qwBalance);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByAccount(QWAccount account) {
        DeleteBuilder<QWBalance, Integer> builder = dao.deleteBuilder();
        try {
            // ORMLite compares a foreign object by its id, so this removes all balances of the
            // account across tokens, chains and shards.
            builder.where().eq("account_id", account);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByToken(QWToken token) {
        DeleteBuilder<QWBalance, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("token_id", token);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByAccounts(List<QWAccount> accounts) {
        DeleteBuilder builder = dao.deleteBuilder();
        try {
            // callBatchTasks runs all per-account deletes as one batch on the Dao.
            dao.callBatchTasks(() -> deleteForAccounts(accounts, builder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the one DeleteBuilder for each account, with builder.where() starting a fresh
     * account_id condition before each delete. A failing delete is printed and the loop moves on,
     * and the null return only satisfies the Callable.
     */
    private static Object deleteForAccounts(List accounts, DeleteBuilder builder) {
        for (QWAccount account : (List<QWAccount>) accounts) {
            try {
                builder.where().eq("account_id", account);
                builder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * All four references must match; null comes back when no row matches or the query fails.
     */
    public QWBalance findByAccountTokenChainShard(QWAccount account, QWToken token, QWChain chain, QWShard shard) {
        try {
            return dao.queryBuilder().where()
                    .eq("account_id", account)
                    .and()
                    .eq("token_id", token)
                    .and()
                    .eq("chain_id", chain)
                    .and()
                    .eq("shard_id", shard)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ignores chain and shard, so when an account holds several rows for one token, only the first
     * is returned.
     */
    public QWBalance findByAccountAndToken(QWAccount account, QWToken token) {
        try {
            return dao.queryBuilder().where()
                    .eq("account_id", account)
                    .and()
                    .eq("token_id", token)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every chain and shard row for this account and token, not just the first.
     */
    public List<QWBalance> findAllByAccountAndToken(QWAccount account, QWToken token) {
        try {
            return dao.queryBuilder().where()
                    .eq("account_id", account)
                    .and()
                    .eq("token_id", token)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes all rows for the pair regardless of chain and shard.
     */
    private void deleteByAccountAndToken(QWAccount account, QWToken token) {
        try {
            DeleteBuilder<QWBalance, Integer> builder = dao.deleteBuilder();
            builder.where()
                    .eq("account_id", account)
                    .and()
                    .eq("token_id", token);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
