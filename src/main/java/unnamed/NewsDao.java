/*
 * Stores QWNews rows through an ORMLite Dao taken from MarketDbHelper, splitting them into two
 * groups by the tag column: tag equal to 0, and every other tag. queryNews reads one group,
 * saveNews inserts or updates a single row, and replaceNews deletes one group and refills it by
 * calling saveNews inside a batch.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.market.table.QWNews;

import java.sql.SQLException;
import java.util.List;

public class NewsDao {

    /**
     * Stays null if the DAO lookup in the constructor throws; the SQLException is only printed.
     */
    private Dao<QWNews, Integer> dao;

    public NewsDao(Context context) {
        try {
            dao = MarketDbHelper.getInstance(context).getDao(QWNews.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * True selects rows whose tag is 0, false selects all rows with any other tag; returns null,
     * not an empty list, when the query throws.
     */
    public List<QWNews> queryNews(boolean isShowTop) {
        QueryBuilder<QWNews, Integer> builder = dao.queryBuilder();
        try {
            if (isShowTop) {
                builder.where().eq("tag", 0);
            } else {
                builder.where().ne("tag", 0);
            }
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean saveNews(QWNews news) {
        try {
            // createOrUpdate inserts the row or updates the one with the same id, so saving a
            // duplicate id does not add a second row.
            dao.createOrUpdate(news);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Deletes the stored news of the selected tag group, then saves the given list in one batch.
    public void replaceNews(boolean topTag, List<QWNews> newsList) {
        try {
            // The delete runs before the inserts; if it throws, the catch below is reached and
            // nothing from newsList is saved.
            DeleteBuilder<QWNews, Integer> builder = dao.deleteBuilder();
            if (topTag) {
                builder.where().eq("tag", 0);
            } else {
                builder.where().ne("tag", 0);
            }
            builder.delete();
            // saveNews catches its own SQLException and returns false, so a row that fails to save
            // is skipped while the rest of the batch continues.
            dao.callBatchTasks(() -> {
                for (QWNews news : newsList) {
                    saveNews(news);
                }
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
