/*
 * Plain ORMLite row for a DApp-store banner, with no parcel form. Each field maps to one column,
 * and only id lacks a setter because ORMLite generates it on insert.
 */
package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A banner of the DApp store, per coin type and localization; order sorts them.
 */
@DatabaseTable(tableName = "qwBannerApp")
public class QWBannerApp {
    /**
     * Generated on insert; a banner made with the no-argument constructor keeps 0 until it is
     * stored.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    /**
     * QWRecentDApp's banner constructor copies only this url and coinType, so a DApp opened from a
     * banner has no name, icon or description.
     */
    @DatabaseField(columnName = "url")
    protected String url;
    @DatabaseField(columnName = "backgroundURL")
    protected String backgroundURL;
    @DatabaseField(columnName = "category")
    protected String category;
    @DatabaseField(columnName = "coinType")
    protected int coinType;
    @DatabaseField(columnName = "localization")
    protected String localization;
    @DatabaseField(columnName = "order")
    protected int order;

    /**
     * Needed by ORMLite, which creates the object before it sets the column values.
     */
    public QWBannerApp() {
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getBackgroundURL() { return backgroundURL; }
    public void setBackgroundURL(String backgroundURL) { this.backgroundURL = backgroundURL; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public int getCoinType() { return coinType; }
    public void setCoinType(int coinType) { this.coinType = coinType; }
    public String getLocalization() { return localization; }
    public void setLocalization(String localization) { this.localization = localization; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
}
