/*
 * Tracks which tokens are shown for each account, one row per account address and token address,
 * with an isOpen flag of 1 or 0. Opening reuses an existing row or creates one, closing only
 * clears the flag, and a token can be closed for every account at once; removeInvalid deletes rows
 * whose account address is invalid. SQL errors are printed and give null or no effect.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWalletToken;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WalletTokenDao {
    private Dao<QWWalletToken, Integer> dao;

    public WalletTokenDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(QWWalletToken.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void openToken(QWWalletToken walletToken) {
        // exists? reopen or insert new
        QWWalletToken walletTokenExisting = findByAddresses(walletToken.getAccountAddress(), walletToken.getTokenAddress());
        if (walletTokenExisting != null) {
            walletTokenExisting.setIsOpen(1);
            update(walletTokenExisting);
        } else {
            try {
                walletToken.setIsOpen(1);
                // A plain create is enough here because the lookup above found no row for this
                // pair.
                dao.create(walletToken);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void update(QWWalletToken walletToken) {
        try {
            dao.update(walletToken);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByAddresses(String accountAddress, String tokenAddress) {
        try {
            DeleteBuilder<QWWalletToken, Integer> builder = dao.deleteBuilder();
            builder.where()
                    .eq("accountAddress", accountAddress)
                    .and()
                    .eq("tokenAddress", tokenAddress);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void closeToken(String accountAddress, String tokenAddress) {
        // exists? update
        QWWalletToken walletToken = findByAddresses(accountAddress, tokenAddress);
        // Closing a pair that was never opened does nothing; no row is created.
        if (walletToken != null) {
            walletToken.setIsOpen(0);
            update(walletToken);
        }
    }

    public void closeAllForToken(QWToken token) {
        UpdateBuilder<QWWalletToken, Integer> updateBuilder = dao.updateBuilder();
        try {
            // One UPDATE clears isOpen on every row with this token's address, whatever the
            // account.
            updateBuilder.updateColumnValue("isOpen", 0)
                    .where()
                    .eq("tokenAddress", token.getAddress());
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<QWWalletToken> findOpenByAccount(String accountAddress) {
        QueryBuilder<QWWalletToken, Integer> builder;
        try {
            builder = dao.queryBuilder();
            builder.where()
                    .eq("accountAddress", accountAddress)
                    .and()
                    .eq("isOpen", 1);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public QWWalletToken findByAddresses(String accountAddress, String tokenAddress) {
        try {
            QueryBuilder<QWWalletToken, Integer> builder = dao.queryBuilder();
            builder.where()
                    .eq("accountAddress", accountAddress)
                    .and()
                    .eq("tokenAddress", tokenAddress);
            // Returns the first match or null; a query error also gives null, which openToken and
            // closeToken treat as no row.
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removeInvalid() {
        List<QWWalletToken> walletTokens = new ArrayList<>();
        try {
            // If loading fails, the list stays empty and nothing is deleted.
            List<QWWalletToken> all = dao.queryForAll();
            for (QWWalletToken item : all) {
                // AddressResolver decides which account addresses are invalid; matching rows are
                // gathered first and deleted afterwards, not while iterating.
                if (AddressResolver.isInvalidAddress(item.getAccountAddress())) {
                    walletTokens.add(item);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (!walletTokens.isEmpty()) {
            try {
                // All deletes run in one batch task; a failure on one row is printed and the other
                // rows are still deleted.
                this.dao.callBatchTasks(() -> deleteBatch(walletTokens));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Object deleteBatch(List<QWWalletToken> walletTokens) {
        int size = walletTokens.size();
        for (int i = 0; i < size; i++) {
            try {
                dao.delete(walletTokens.get(i));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
