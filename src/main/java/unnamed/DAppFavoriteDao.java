/*
 * Wraps the ORMLite DAO for favorite dapps, which is fetched once in the constructor. It supports
 * lookups by coin type or URL, single and batch updates, upsert and delete by URL. Database errors
 * are caught and printed; boolean results only report whether a call threw, and lookups return
 * null on failure.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.table.DAppFavorite;

import java.sql.SQLException;
import java.util.List;

public class DAppFavoriteDao {
    private Dao<DAppFavorite, Integer> favoriteDao;

    public DAppFavoriteDao(Context context) {
        try {
            favoriteDao = DatabaseHelper.getHelper(context).getDao(DAppFavorite.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Newest first, since modifyTime is sorted descending; null on error, but an empty list when
     * nothing matches.
     */
    public List<DAppFavorite> getByCoinType(int coinType) {
        QueryBuilder<DAppFavorite, Integer> qb = favoriteDao.queryBuilder();
        try {
            qb.orderBy("modifyTime", false)
                    .where()
                    .eq("coinType", coinType);

            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DAppFavorite findByUrl(String url) {
        QueryBuilder<DAppFavorite, Integer> qb = favoriteDao.queryBuilder();
        try {
            qb.where().eq("url", url);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * callBatchTasks runs all updates as one batch, and each row's SQLException is caught inside
     * the loop so one failing row does not stop the rest; an empty list does nothing.
     */
    public void updateAll(List<DAppFavorite> list) {
        try {
            favoriteDao.callBatchTasks(() -> {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    try {
                        favoriteDao.update(list.get(i));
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

    /**
     * Returns true whenever update does not throw, even if no row has the object's id.
     */
    public boolean update2(DAppFavorite appFavorite) {
        try {
            favoriteDao.update(appFavorite);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean save(DAppFavorite appFavorite) {
        try {
            favoriteDao.createOrUpdate(appFavorite);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True also when no row had the URL, since the number of deleted rows is ignored.
     */
    public boolean deleteByUrl(String url) {
        DeleteBuilder<DAppFavorite, Integer> db = favoriteDao.deleteBuilder();
        try {
            db.where().eq("url", url);
            db.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
