/*
 * Holds the DApp columns that the store tables and the recent-DApp table share, and writes them to
 * a Parcel. The Parcel constructor must read the fields in the exact order writeToParcel writes
 * them: id, url, name, iconUrl, description, coinType. Subclasses call super first on both sides
 * and then add their own fields.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The columns QWDApp and QWRecentDApp share; not a table itself. Serializable because QWDApp is
 * (the DApp search keeps its history so). A parcel holds these columns before a subclass's own.
 */
public abstract class BaseDApp implements Parcelable, Serializable {
    /**
     * ORMLite assigns this on insert; there is no setter, so a new object keeps 0 until it is
     * stored.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "url")
    protected String url;
    @DatabaseField(columnName = "name")
    protected String name;
    @DatabaseField(columnName = "iconUrl")
    protected String iconUrl;
    @DatabaseField(columnName = "description")
    protected String description;
    @DatabaseField(columnName = "coinType")
    protected int coinType;

    /**
     * No-argument constructor for ORMLite, which creates the object before it fills the fields
     * from a row.
     */
    protected BaseDApp() {
    }

    /**
     * The read order must mirror writeToParcel; moving one line shifts every field after it.
     */
    protected BaseDApp(Parcel in) {
        id = in.readInt();
        url = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        description = in.readString();
        coinType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(description);
        dest.writeInt(coinType);
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getCoinType() { return coinType; }
    public void setCoinType(int coinType) { this.coinType = coinType; }

    @Override
    public int describeContents() {
        return 0;
    }
}
