/*
 * Keeps recently opened dapps in one ORMLite table through a DAO fetched in the constructor, with
 * save, update, delete, a lookup by URL and a list per coin type. The list is reversed from the
 * database's order before it is returned. Database errors are printed and swallowed, and lookups
 * return null on failure.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.table.QWRecentDApp;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class RecentDAppDao {
    private Dao<QWRecentDApp, Integer> recentDao;

    public RecentDAppDao(Context context) {
        try {
            recentDao = DatabaseHelper.getHelper(context).getDao(QWRecentDApp.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate inserts a new row or overwrites the one with the same id.
     */
    public void save(QWRecentDApp recentDApp) {
        try {
            recentDao.createOrUpdate(recentDApp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(QWRecentDApp recentDApp) {
        try {
            recentDao.update(recentDApp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is matched by the object's id.
     */
    public void delete(QWRecentDApp recentDApp) {
        try {
            recentDao.delete(recentDApp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses whatever order the unordered query returns; a null from a failed query is passed
     * through unchanged.
     */
    public List<QWRecentDApp> getByCoinType(int coinType) {
        List<QWRecentDApp> recentDApps = queryByCoinType(coinType);
        if (recentDApps != null) {
            Collections.reverse(recentDApps);
        }
        return recentDApps;
    }

    /**
     * Returns one row with this URL or null; if several share it, which one is left to the
     * database.
     */
    public QWRecentDApp findByUrl(String url) {
        QueryBuilder<QWRecentDApp, Integer> qb = recentDao.queryBuilder();
        try {
            qb.where().eq("url", url);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<QWRecentDApp> queryByCoinType(int coinType) {
        QueryBuilder<QWRecentDApp, Integer> qb = recentDao.queryBuilder();
        try {
            qb.where().eq("coinType", coinType);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
