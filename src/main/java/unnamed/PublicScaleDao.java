/*
 * Reads and writes public scale rows through one ORMLite DAO fetched in the constructor, selecting
 * them by the type and chainId columns or by the key column. findByTokenAddress matches that key
 * against a token's address. Every database error is printed and swallowed, so writes fail
 * silently and queries return null.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWToken;

import java.sql.SQLException;
import java.util.List;

public class PublicScaleDao {
    private Dao<QWPublicScale, Integer> scaleDao;

    public PublicScaleDao(Context context) {
        try {
            scaleDao = DatabaseHelper.getHelper(context).getDao(QWPublicScale.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void save(QWPublicScale publicScale) {
        try {
            scaleDao.createOrUpdate(publicScale);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rows matching both type and chainId are removed; deleteByType below ignores the chain.
     */
    public void deleteByTypeAndChain(int type, int chainId) {
        try {
            DeleteBuilder<QWPublicScale, Integer> db = scaleDao.deleteBuilder();
            db.where().eq("type", type).and().eq("chainId", chainId);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByType(int type) {
        try {
            DeleteBuilder<QWPublicScale, Integer> db = scaleDao.deleteBuilder();
            db.where().eq("type", type);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorted descending by "order", so rows with orders 1, 3, 2 come back as 3, 2, 1; null on
     * error.
     */
    public List<QWPublicScale> getByTypeAndChain(int type, int chainId) {
        try {
            QueryBuilder<QWPublicScale, Integer> qb = scaleDao.queryBuilder();
            qb.where().eq("type", type).and().eq("chainId", chainId);
            qb.orderBy("order", false);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The token must be non-null, since its address is read before the query; returns the first
     * row whose key equals that address, or null.
     */
    public QWPublicScale findByTokenAddress(QWToken token) {
        try {
            QueryBuilder<QWPublicScale, Integer> qb = scaleDao.queryBuilder();
            qb.where().eq("key", token.getAddress());
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Updates the row with the object's id and never inserts; use save for rows that may be new.
     */
    public void update(QWPublicScale publicScale) {
        try {
            scaleDao.update(publicScale);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
