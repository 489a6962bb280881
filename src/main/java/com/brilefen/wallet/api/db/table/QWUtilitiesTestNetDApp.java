package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The test-net utility DApps (columns of QWDApp).
 */
@DatabaseTable(tableName = "qwUtilitiesTestNetDApp")
public class QWUtilitiesTestNetDApp extends QWDApp {
}
