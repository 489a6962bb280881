package com.brilefen.wallet.api.db.table;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favorite DApp: the columns of QWRecentDApp plus modifyTime (millis), which orders the
 * favorites, newest first. Equal when the URLs are.
 */
@DatabaseTable(tableName = "dAppFavorite")
public class DAppFavorite extends QWRecentDApp {
    @DatabaseField(columnName = "modifyTime")
    protected long modifyTime;

    public DAppFavorite() {
    }

    /**
     * Made now; the catalogue description goes into the field of the app's localization.
     */
    public DAppFavorite(QWDApp app) {
        super(app);
        modifyTime = System.currentTimeMillis();
    }

    public DAppFavorite(QWRecentDApp d) {
        super(d.url, d.name, d.iconUrl, d.description, d.descriptionCn, d.descriptionKo, d.coinType);
        modifyTime = System.currentTimeMillis();
    }

    /**
     * Reads the JSON that Gson wrote for a favorite (the form it is passed around in messages).
     */
    public static DAppFavorite fromString(String json) {
        return new Gson().fromJson(json, DAppFavorite.class);
    }

    public long getModifyTime() { return modifyTime; }
    public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }
}
