package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The hot DApps (columns of QWDApp).
 */
@DatabaseTable(tableName = "qwHotDApp")
public class QWHotDApp extends QWDApp {
}
