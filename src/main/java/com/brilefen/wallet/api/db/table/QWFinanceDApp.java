package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The finance DApps (columns of QWDApp).
 */
@DatabaseTable(tableName = "qwFinanceDApp")
public class QWFinanceDApp extends QWDApp {
}
