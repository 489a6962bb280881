/*
 * Owns the single SQLite file "market.db" at schema version 1 and creates its four market tables
 * when the file is first created. The DAO classes reach it through getInstance and ask it for
 * per-table DAOs, so they all share one connection source.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brilefen.wallet.api.db.market.table.QWFlash;
import com.brilefen.wallet.api.db.market.table.QWMarketFavorite;
import com.brilefen.wallet.api.db.market.table.QWNews;
import com.brilefen.wallet.api.db.market.table.QWNewsReadState;

import java.sql.SQLException;

public class MarketDbHelper extends OrmLiteSqliteOpenHelper {
    private static MarketDbHelper instance;

    public static synchronized MarketDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MarketDbHelper.class) {
                if (instance == null) {
                    // Keeping the application context lets the one shared instance outlive the
                    // activity or service that first asked for it.
                    instance = new MarketDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private MarketDbHelper(Context context) {
        super(context, "market.db", null, 1);
    }

    /**
     * Runs only when the database file does not exist yet; all four creates share one try, so if
     * one table fails, the error is printed and the tables after it are not created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, QWMarketFavorite.class);
            TableUtils.createTable(connectionSource, QWFlash.class);
            TableUtils.createTable(connectionSource, QWNews.class);
            TableUtils.createTable(connectionSource, QWNewsReadState.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
    }
}
