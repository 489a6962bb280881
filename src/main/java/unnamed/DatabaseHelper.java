/*
 * Opens the wallet SQLite database through ORMLite as one process-wide helper. getHelper creates
 * it lazily under a class lock and returns the same object afterwards. When the database file does
 * not yet exist, onCreate makes one table per class in TABLES, in array order, with
 * TableUtils.createTable.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWBannerApp;
import com.brilefen.wallet.api.db.table.QWChain;
import com.brilefen.wallet.api.db.table.QWExChangeDApp;
import com.brilefen.wallet.api.db.table.QWFinanceDApp;
import com.brilefen.wallet.api.db.table.QWGameDApp;
import com.brilefen.wallet.api.db.table.QWHighRiskDApp;
import com.brilefen.wallet.api.db.table.QWHotDApp;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWPublicTokenTransaction;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.api.db.table.QWShard;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWTokenTransaction;
import com.brilefen.wallet.api.db.table.QWTransaction;
import com.brilefen.wallet.api.db.table.QWUtilitiesDApp;
import com.brilefen.wallet.api.db.table.QWUtilitiesTestNetDApp;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.api.db.table.QWWalletToken;

import java.sql.SQLException;

/**
 * The wallet database, "wallet.db": wallets, accounts, tokens, balances, transactions and the DApp
 * store tables. Market data lives apart in MarketDbHelper's "market.db".
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Array order is creation order in onCreate, and a class added here gets a table only on a
     * fresh database, since onUpgrade does nothing.
     */
    private static final Class<?>[] TABLES = {QWWallet.class, QWAccount.class, QWWalletToken.class, QWToken.class,
            QWBalance.class, QWChain.class, QWShard.class, QWTransaction.class, QWTokenTransaction.class,
            QWPublicTokenTransaction.class, QWPublicScale.class, QWHotDApp.class, QWGameDApp.class,
            QWExChangeDApp.class, QWHighRiskDApp.class, QWFinanceDApp.class, QWUtilitiesDApp.class,
            QWUtilitiesTestNetDApp.class, QWRecentDApp.class, DAppFavorite.class, QWBannerApp.class};
    private static DatabaseHelper instance;

    /**
     * Uses the application context, so the static instance never holds an Activity.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // The check sits inside a synchronized method, so two threads cannot both build a helper,
        // and the context passed on later calls is ignored.
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "wallet.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // createTable issues a plain CREATE TABLE without IF NOT EXISTS, and onCreate runs
                // only for a new file, where no table exists yet.
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // A failing table ends the loop, so the classes after it in TABLES get no table, and
            // onCreate still returns normally.
            e.printStackTrace();
        }
    }

    /**
     * The version given to the super constructor is 1, the lowest, so SQLiteOpenHelper has no
     * older version to upgrade from and never calls this.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
    }
}
