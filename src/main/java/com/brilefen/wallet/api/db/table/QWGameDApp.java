package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The game DApps (columns of QWDApp).
 */
@DatabaseTable(tableName = "qwGameDApp")
public class QWGameDApp extends QWDApp {
}
