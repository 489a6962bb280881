/*
 * Reads and writes stored accounts through one ORMLite Dao that the constructor obtains from
 * DatabaseHelper, so every other method depends on that lookup having succeeded. Each query or
 * delete builds a new builder on that Dao, filters on the "key", "address" or "type" columns and
 * runs it. One key can match several rows and is returned as a list, while address lookups and the
 * key-and-type lookup return a single row.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brilefen.wallet.api.db.table.QWAccount;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite wrapper over QWAccount rows. Lookups catch SQLException and print it, so their failures
 * show up only as null; writes and the existence check rethrow it as an unchecked exception.
 */
public class AccountDao {

    /**
     * Typed by QWAccount with Integer ids; assigned only in the constructor and shared by every
     * method.
     */
    private Dao<QWAccount, Integer> dao;

    public AccountDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(QWAccount.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(QWAccount account) {
        try {
            // createIfNotExists looks the row up by its id first, so adding an account whose id is
            // already stored leaves the existing row as it is instead of inserting a second one.
            dao.createIfNotExists(account);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteByKey(String key) {
        DeleteBuilder<QWAccount, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("key", key);
            // Removes every row whose key equals the argument; a key with no match deletes nothing
            // and raises no error.
            builder.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public QWAccount findByAddress(String address) {
        QueryBuilder<QWAccount, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("address", address);
            // queryForFirst returns null when no row has this address.
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<QWAccount> findByKey(String key) {
        QueryBuilder<QWAccount, Integer> builder = dao.queryBuilder();
        try {
            builder.where().eq("key", key);
            // Returns all rows for the key, or an empty list when none match.
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public QWAccount findByKeyAndType(String key, int type) {
        QueryBuilder<QWAccount, Integer> builder = dao.queryBuilder();
        try {
            builder.where()
                    .eq("key", key)
                    .and()
                    .eq("type", type);
            // Both conditions must hold; if several rows match, only the first one the database
            // returns is used.
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<QWAccount> findTypeOneAccounts() {
        QueryBuilder<QWAccount, Integer> builder = dao.queryBuilder();
        try {
            // Only these four columns are loaded, so any other fields of the returned objects are
            // left unset.
            builder.selectColumns("id", "key", "address", "type");
            builder.where()
                    .eq("type", 1);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<QWAccount> findSummaryByKey(String key) {
        QueryBuilder<QWAccount, Integer> builder = dao.queryBuilder();
        try {
            // Same partial column set as findTypeOneAccounts, filtered by key instead of by type
            // 1.
            builder.selectColumns("id", "key", "address", "type");
            builder.where().eq("key", key);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean existsByAddress(String address) {
        QueryBuilder<QWAccount, Integer> builder = dao.queryBuilder();
        // Only the address column is fetched because the check needs nothing but whether some row
        // exists.
        builder.selectColumns("address");
        try {
            QWAccount account = builder.where().eq("address", address).queryForFirst();
            return account != null;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

}
