package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A DApp of the store catalogue. The columns are shared by the per-category tables (QWHotDApp,
 * QWGameDApp, ...), which extend this class.
 */
public class QWDApp implements Parcelable, Serializable {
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
    @DatabaseField(columnName = "localization")
    protected String localization;
    @DatabaseField(columnName = "coinType")
    protected int coinType;
    @DatabaseField(columnName = "order")
    protected int order;
    @DatabaseField(columnName = "region")
    protected String region;
    @DatabaseField(columnName = "objectId")
    protected String objectId;

    public QWDApp() {
    }

    protected QWDApp(Parcel in) {
        id = in.readInt();
        url = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        description = in.readString();
        localization = in.readString();
        coinType = in.readInt();
        order = in.readInt();
        region = in.readString();
        objectId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(description);
        dest.writeString(localization);
        dest.writeInt(coinType);
        dest.writeInt(order);
        dest.writeString(region);
        dest.writeString(objectId);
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
    public String getLocalization() { return localization; }
    public void setLocalization(String localization) { this.localization = localization; }
    public int getCoinType() { return coinType; }
    public void setCoinType(int coinType) { this.coinType = coinType; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QWDApp> CREATOR = new Creator<QWDApp>() {
        @Override
        public QWDApp createFromParcel(Parcel source) { return new QWDApp(source); }

        @Override
        public QWDApp[] newArray(int size) { return new QWDApp[size]; }
    };
}
