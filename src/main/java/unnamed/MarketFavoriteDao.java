/*
 * Keeps favourite market coins in the market database, found and deleted by the coinId column.
 * Callers read the list newest first by modifyTime, save single items with insert-or-update, or
 * bulk-add a list where rows already present are left as they are. SQL errors are printed and
 * mapped to null, false or no effect.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.market.table.QWMarketFavorite;

import java.sql.SQLException;
import java.util.List;

public class MarketFavoriteDao {
    private Dao<QWMarketFavorite, Integer> dao;

    public MarketFavoriteDao(Context context) {
        try {
            dao = MarketDbHelper.getInstance(context).getDao(QWMarketFavorite.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<QWMarketFavorite> findAllSortedByModifyTime() {
        QueryBuilder<QWMarketFavorite, Integer> builder = dao.queryBuilder();
        try {
            // Descending order puts the most recently modified favourite first.
            builder.orderBy("modifyTime", false);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public QWMarketFavorite findByCoinId(String coinId) {
        QueryBuilder<QWMarketFavorite, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("coinId", coinId);
            // Only the first row with this coinId is returned; null means no match or a query
            // error.
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void insertAllIfAbsent(List<QWMarketFavorite> data) {
        try {
            // The inserts run as one batch task, and a failing item is printed inside
            // createAllIfAbsent so the rest still run.
            dao.callBatchTasks(() -> createAllIfAbsent(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object createAllIfAbsent(List<QWMarketFavorite> data) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            QWMarketFavorite item = data.get(i);
            try {
                // The check is on the item's id, so an item whose id is already in the table is
                // skipped, not overwritten.
                dao.createIfNotExists(item);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean save(QWMarketFavorite item) {
        try {
            dao.createOrUpdate(item);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteByCoinId(String coinId) {
        DeleteBuilder<QWMarketFavorite, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("coinId", coinId);
            // True is returned even when no row had this coinId; only an SQL error gives false.
            builder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteAll() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
