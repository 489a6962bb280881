/*
 * Keeps the QWShard table through an ORMLite Dao taken from DatabaseHelper. ensureShards walks ids
 * 0 to shardSize - 1 and calls findByShard then add, so running it again inserts only the rows
 * still missing. Every SQLException is printed and swallowed, so a failing lookup looks like a
 * missing row.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.brilefen.wallet.api.db.table.QWShard;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class ShardDao {

    private Dao<QWShard, Integer> dao;

    public ShardDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(QWShard.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the shard rows for ids 0 to shardSize - 1 that are still missing, named in hex like
     * the chains.
     */
    public void ensureShards(int shardSize) {
        for (int i = 0; i < shardSize; i++) {
            String shard = HexUtils.toHex(new BigInteger(String.valueOf(i)));
            if (findByShard(shard) == null) {
                add(new QWShard(shard));
            }
        }
    }

    public void add(QWShard shard) {
        try {
            dao.createIfNotExists(shard);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public QWShard findByShard(String shard) {
        try {
            // Matches the "shard" column exactly; when several rows share the value, the first one
            // returned wins.
            List<QWShard> shards = dao.queryForEq("shard", shard);
            if (shards != null && !shards.isEmpty()) {
                return shards.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached both when nothing matches and when the query throws, so callers cannot tell the
        // two apart.
        return null;
    }
}
