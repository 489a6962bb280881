/*
 * Stores opened DApps and converts the other DApp kinds into this form. Each converting
 * constructor passes into the protected all-fields constructor and leaves id at 0, so the result
 * becomes a new row when stored; copy does the same for an existing entry. The parcel form adds
 * descriptionCn and descriptionKo after BaseDApp's fields. equals and hashCode use only the URL
 * and the exact class, so lists and sets treat two entries with the same URL as one DApp.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A DApp the user opened, per coin type. It is also what the DApp browser is started with.
 */
@DatabaseTable(tableName = "qwRecentDApp")
public class QWRecentDApp extends BaseDApp {
    @DatabaseField(columnName = "descriptionCn")
    protected String descriptionCn;
    @DatabaseField(columnName = "descriptionKo")
    protected String descriptionKo;

    public QWRecentDApp() {
    }

    /**
     * The catalogue description goes into the field of the app's localization ("zh-Hans", "ko",
     * or the default one).
     */
    public QWRecentDApp(QWDApp app) {
        // All three descriptions start as null, so only the one chosen below gets filled.
        this(app.getUrl(), app.getName(), app.getIconUrl(), null, null, null, app.getCoinType());
        // Example: localization "ko" puts the text in descriptionKo, while "en" or null puts it in
        // description.
        if ("zh-Hans".equals(app.getLocalization())) {
            descriptionCn = app.getDescription();
        } else if ("ko".equals(app.getLocalization())) {
            descriptionKo = app.getDescription();
        } else {
            description = app.getDescription();
        }
    }

    public QWRecentDApp(DAppFavorite f) {
        this(f.getUrl(), f.getName(), f.getIconUrl(), f.getDescription(), f.getDescriptionCn(), f.getDescriptionKo(), f.getCoinType());
    }

    public QWRecentDApp(QWBannerApp banner) {
        // A banner has no name, icon or description, so those stay null; only url and coinType
        // carry over.
        this(banner.getUrl(), null, null, null, null, null, banner.getCoinType());
    }

    protected QWRecentDApp(String url, String name, String iconUrl, String description, String descriptionCn,
                         String descriptionKo, int coinType) {
        this.url = url;
        this.name = name;
        this.iconUrl = iconUrl;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.descriptionKo = descriptionKo;
        this.coinType = coinType;
    }

    /**
     * Reads after BaseDApp's fields, in the order writeToParcel writes them.
     */
    protected QWRecentDApp(Parcel in) {
        super(in);
        descriptionCn = in.readString();
        descriptionKo = in.readString();
    }

    /**
     * A new, not yet stored entry with the same values.
     */
    public static QWRecentDApp copy(QWRecentDApp d) {
        // Leaves out id, so storing the copy inserts a new row instead of updating the row of d.
        return new QWRecentDApp(d.url, d.name, d.iconUrl, d.description, d.descriptionCn, d.descriptionKo, d.coinType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(descriptionCn);
        dest.writeString(descriptionKo);
    }

    public String getDescriptionCn() { return descriptionCn; }
    public void setDescriptionCn(String descriptionCn) { this.descriptionCn = descriptionCn; }
    public String getDescriptionKo() { return descriptionKo; }
    public void setDescriptionKo(String descriptionKo) { this.descriptionKo = descriptionKo; }

    /**
     * The same DApp: equal URLs (a favorite equals only a favorite).
     */
    @Override
    public boolean equals(Object o) {
        // An entry with a null url equals only itself. Comparing getClass instead of using
        // instanceof keeps equals symmetric between this class and DAppFavorite.
        return this == o || o != null && o.getClass() == getClass() && url != null && url.equals(((QWRecentDApp) o).url);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal entries share a URL and therefore a hash, and every entry with a
        // null url hashes to 0.
        return url == null ? 0 : url.hashCode();
    }

    /**
     * DAppFavorite inherits this creator and adds nothing to the parcel, so unparceling a favorite
     * yields a QWRecentDApp without modifyTime.
     */
    public static final Creator<QWRecentDApp> CREATOR = new Creator<QWRecentDApp>() {
        @Override
        public QWRecentDApp createFromParcel(Parcel source) { return new QWRecentDApp(source); }

        @Override
        public QWRecentDApp[] newArray(int size) { return new QWRecentDApp[size]; }
    };
}
