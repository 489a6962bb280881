package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWTokenTransaction;
import com.brilefen.wallet.api.db.table.QWTransaction;

import java.sql.SQLException;

/**
 * What was synced from the chains for the accounts: balances, transactions and token
 * transactions.
 */
public class SyncStateDao {
    private final Context context;

    public SyncStateDao(Context context) {
        this.context = context;
    }

    /**
     * Deletes the synced rows of every account of this type (1 QKC, 2 ETH, 3 TRX), so that the next
     * refresh loads them again.
     */
    public void resetSyncState(int accountType) {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            QueryBuilder<QWAccount, Integer> accounts = helper.<Dao<QWAccount, Integer>, QWAccount>getDao(QWAccount.class).queryBuilder();
            accounts.selectColumns("id").where().eq("type", accountType);
            for (Class<?> table : new Class<?>[]{QWBalance.class, QWTransaction.class, QWTokenTransaction.class}) {
                Dao<?, ?> dao = helper.getDao(table);
                DeleteBuilder<?, ?> builder = dao.deleteBuilder();
                builder.where().in("account_id", accounts);
                builder.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
