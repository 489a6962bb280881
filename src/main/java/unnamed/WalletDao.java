/*
 * Stores wallet records in the main database and builds their default names, icons and unique
 * keys. A new wallet goes through prepareWallet, which names it from localized string resources by
 * type, sets an icon and inserts it; later edits are single-column updates matched on the wallet's
 * key. Lookups by key, type, name and watch flag return null, 0 or false on SQL errors, while
 * insert and delete failures are rethrown as IllegalStateException.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class WalletDao {
    private Dao<QWWallet, Integer> dao;
    /**
     * Each array is a pair: index 0 is the name for the first wallet of a type, index 1 a format
     * string given a number for later wallets; defaultWalletName uses these four arrays for types
     * 0, 1, 2 and 3.
     */
    private String[] walletNames;
    private String[] qkcWalletNames;
    private String[] ethWalletNames;
    private String[] trxWalletNames;

    public WalletDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(QWWallet.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Resources are read once here, so names follow the locale in effect when this DAO was
        // built.
        walletNames = new String[]{
                context.getString(R.string.create_wallet_first_name),
                context.getString(R.string.create_wallet_other_name),
        };
        qkcWalletNames = new String[]{
                context.getString(R.string.create_wallet_first_name_qkc),
                context.getString(R.string.create_wallet_other_name_qkc),
        };
        ethWalletNames = new String[]{
                context.getString(R.string.create_wallet_first_name_eth),
                context.getString(R.string.create_wallet_other_name_eth),
        };
        trxWalletNames = new String[]{
                context.getString(R.string.create_wallet_first_name_trx),
                context.getString(R.string.create_wallet_other_name_trx),
        };
    }

    private void insertIfAbsent(QWWallet wallet) {
        try {
            dao.createIfNotExists(wallet);
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the other methods, a storage failure is rethrown, so the caller does not go
            // on with a wallet that was not saved.
            throw new IllegalStateException("Wallet could not be stored", e);
        }
    }

    public void delete(QWWallet wallet) {
        try {
            dao.delete(wallet);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IllegalStateException("Wallet could not be deleted", e);
        }
    }

    public void prepareWallet(Context context, QWWallet wallet) {
        // The name is chosen before the insert, because defaultWalletName looks at wallets already
        // in the table and would otherwise see the new one.
        wallet.setName(defaultWalletName(wallet.getType()));
        wallet.setIcon(WalletIconHelper.getIcon(context));
        insertIfAbsent(wallet);
    }

    public QWWallet findByKey(String key) {
        QueryBuilder<QWWallet, Integer> builder;
        try {
            builder = dao.queryBuilder();
            Where<QWWallet, Integer> where = builder.where();
            where.eq("key", key);
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<QWWallet> findAll() {
        QueryBuilder<QWWallet, Integer> builder = dao.queryBuilder();
        try {
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<QWWallet> findByType(int assetId) {
        QueryBuilder<QWWallet, Integer> builder = dao.queryBuilder();
        try {
            // -1 means no filter and returns every wallet; any other value returns wallets of type
            // 0 plus that type, so type-0 wallets appear in every filtered list.
            if (assetId != -1) {
                builder.where().
                        eq("type", 0).
                        or().
                        eq("type", assetId);
            }
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int count() {
        int counter = 0;
        try {
            QueryBuilder<QWWallet, Integer> builder = dao.queryBuilder();
            // Only the id column is fetched and the rows are counted in memory; the result is the
            // number of wallets, or 0 on error.
            builder.selectColumns("id");
            counter = builder.query().size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return counter;
    }

    public void updateBackup(boolean backup, String walletKey) {
        try {
            UpdateBuilder<QWWallet, Integer> updateBuilder = dao.updateBuilder();
            // The boolean is written as 1 or 0; rows are matched by key, so an unknown key updates
            // nothing.
            updateBuilder.updateColumnValue("isBackup", backup ? 1 : 0)
                    .where()
                    .eq("key", walletKey);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateName(String name, String walletKey) {
        try {
            UpdateBuilder<QWWallet, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("name", name)
                    .where()
                    .eq("key", walletKey);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateIcon(String icon, String walletKey) {
        try {
            UpdateBuilder<QWWallet, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("icon", icon)
                    .where()
                    .eq("key", walletKey);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateCurrentAddress(String currentAddress, String walletKey) {
        try {
            UpdateBuilder<QWWallet, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("currentAddress", currentAddress)
                    .where()
                    .eq("key", walletKey);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 0 to 3 each use their own name pair: with no wallet of the type yet the plain first
     * name is used, otherwise the format gets the highest existing id of that type, so if the
     * newest type-2 wallet has id 7 the name is ethWalletNames[1] formatted with 7. Any other type
     * gets the first name of the type-2 pair.
     */
    private String defaultWalletName(int type) {
        String str;
        int index;
        switch (type) {
            case 0:
                index = getLatestIdByType(type);
                if (index == 0) {
                    str = walletNames[0];
                } else {
                    str = String.format(walletNames[1], index);
                }
                break;
            case 1:
                index = getLatestIdByType(type);
                if (index == 0) {
                    str = qkcWalletNames[0];
                } else {
                    str = String.format(qkcWalletNames[1], index);
                }
                break;
            case 2:
                index = getLatestIdByType(type);
                if (index == 0) {
                    str = ethWalletNames[0];
                } else {
                    str = String.format(ethWalletNames[1], index);
                }
                break;
            case 3:
                index = getLatestIdByType(type);
                if (index == 0) {
                    str = trxWalletNames[0];
                } else {
                    str = String.format(trxWalletNames[1], index);
                }
                break;
            default:
                str = ethWalletNames[0];
        }
        return str;
    }

    /**
     * Ids are shared across the whole table, so this is the largest row id among wallets of this
     * type, not a count of them; 0 means none or an error.
     */
    private int getLatestIdByType(int type) {
        try {
            int lastId = 0;
            QueryBuilder<QWWallet, Integer> builder = dao.queryBuilder();
            builder.where().eq("type", type);
            builder.orderBy("id", false);
            List<QWWallet> list = builder.query();
            if (list != null && !list.isEmpty()) {
                QWWallet item = list.get(0);
                lastId = item.getId();
            }
            return lastId;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean existsName(String walletName) {
        try {
            QueryBuilder<QWWallet, Integer> builder = dao.queryBuilder();
            builder.where().eq("name", walletName);
            List<QWWallet> list = builder.query();
            // True when at least one wallet already has exactly this name.
            return list != null && !list.isEmpty();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public QWWallet findFirstNonWatch() {
        try {
            QueryBuilder<QWWallet, Integer> builder = dao.queryBuilder();
            // The watch flag is compared with the string "0"; the first wallet with that value is
            // returned, or null.
            builder.where().eq("isWatch", "0");
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String generateUniqueKey(Context context) {
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The key joins the device's ANDROID_ID, the current time in milliseconds and a random
        // UUID, with no separators.
        return androidId + System.currentTimeMillis() + UUID.randomUUID().toString();
    }

}
