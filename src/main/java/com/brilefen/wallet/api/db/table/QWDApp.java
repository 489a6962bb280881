/*
 * Adds the catalogue fields to BaseDApp and extends its parcel form: localization, order, region
 * and objectId follow the base fields in both writeToParcel and the Parcel constructor. The class
 * carries no DatabaseTable annotation; the category subclasses name the tables, and ORMLite maps
 * the inherited fields into each of them.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;

/**
 * A DApp of the store catalogue. The columns are shared by the per-category tables (QWHotDApp,
 * QWGameDApp, ...), which extend this class.
 */
public class QWDApp extends BaseDApp {
    /**
     * QWRecentDApp reads this to decide which description field receives the catalogue text:
     * zh-Hans, ko, or the default one.
     */
    @DatabaseField(columnName = "localization")
    protected String localization;
    @DatabaseField(columnName = "order")
    protected int order;
    @DatabaseField(columnName = "region")
    protected String region;
    @DatabaseField(columnName = "objectId")
    protected String objectId;

    public QWDApp() {
    }

    protected QWDApp(Parcel in) {
        super(in);
        localization = in.readString();
        order = in.readInt();
        region = in.readString();
        objectId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localization);
        dest.writeInt(order);
        dest.writeString(region);
        dest.writeString(objectId);
    }

    public String getLocalization() { return localization; }
    public void setLocalization(String localization) { this.localization = localization; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }

    /**
     * The category subclasses declare no CREATOR of their own, so unparceling one of them through
     * this creator yields a plain QWDApp.
     */
    public static final Creator<QWDApp> CREATOR = new Creator<QWDApp>() {
        @Override
        public QWDApp createFromParcel(Parcel source) { return new QWDApp(source); }

        @Override
        public QWDApp[] newArray(int size) { return new QWDApp[size]; }
    };
}
