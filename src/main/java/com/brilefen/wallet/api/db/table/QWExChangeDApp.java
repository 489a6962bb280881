package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The exchange DApps (columns of QWDApp).
 */
@DatabaseTable(tableName = "qwExChangeDApp")
public class QWExChangeDApp extends QWDApp {
}
