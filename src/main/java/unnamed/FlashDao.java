/*
 * Stores flash items in the market database through an ORMLite DAO taken from the shared
 * MarketDbHelper. Reads come back newest first by createTime, and replaceAll swaps the whole table
 * for a new list. Database errors are printed and turned into a null or false result rather than
 * thrown.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.market.table.QWFlash;

import java.sql.SQLException;
import java.util.List;

public class FlashDao {
    private Dao<QWFlash, Integer> dao;

    public FlashDao(Context context) {
        try {
            dao = MarketDbHelper.getInstance(context).getDao(QWFlash.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<QWFlash> findAllSortedByCreateTime() {
        QueryBuilder<QWFlash, Integer> builder = dao.queryBuilder();
        try {
            // false means descending, so the largest createTime comes first; null is returned if
            // the query fails.
            builder.orderBy("createTime", false);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean save(QWFlash item) {
        try {
            dao.createOrUpdate(item);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void replaceAll(List<QWFlash> data) {
        try {
            // The delete runs before the batch, so rows missing from data do not survive, and an
            // empty list leaves the table empty.
            dao.deleteBuilder().delete();
            dao.callBatchTasks(() -> insertAll(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object insertAll(List<QWFlash> data) {
        for (QWFlash item : data) {
            save(item);
        }
        return null;
    }

}
