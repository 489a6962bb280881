package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The high-risk DApps (columns of QWDApp).
 */
@DatabaseTable(tableName = "qwHighRiskDApp")
public class QWHighRiskDApp extends QWDApp {
}
