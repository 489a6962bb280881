package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The utility DApps (columns of QWDApp).
 */
@DatabaseTable(tableName = "qwUtilitiesDApp")
public class QWUtilitiesDApp extends QWDApp {
}
