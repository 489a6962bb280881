/*
 * Stores one favorited market coin as an ORMLite row and carries it between Android components as
 * a Parcelable. Entries are built from a Market, read back by ORMLite through the empty
 * constructor, or rebuilt from a Parcel written by writeToParcel in the same field order. Identity
 * is the coin id alone, which matches the unique coinId column.
 */
package com.brilefen.wallet.api.db.market.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brilefen.wallet.model.market.bean.Market;

@DatabaseTable(tableName = "marketFavorite")
public class QWMarketFavorite implements Parcelable {

    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    /**
     * Unique and non-null, so a coin can be favorited only once; a second insert with the same
     * coinId fails at the database.
     */
    @DatabaseField(columnName = "coinId", canBeNull = false, unique = true)
    protected String coinId;
    @DatabaseField(columnName = "symbol")
    protected String symbol;
    @DatabaseField(columnName = "name")
    protected String name;
    @DatabaseField(columnName = "icon")
    protected String icon;
    @DatabaseField(columnName = "modifyTime")
    protected long modifyTime;

    /**
     * Write order must mirror the Parcel constructor: an int, four strings, then a long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.coinId);
        dest.writeString(this.symbol);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeLong(this.modifyTime);
    }

    public QWMarketFavorite() {
    }

    /**
     * Copies the display fields from the market and stamps modifyTime with the current epoch
     * milliseconds; id stays 0 until the database assigns one on insert.
     */
    public QWMarketFavorite(Market market) {
        this.coinId = market.getId();
        this.symbol = market.getSymbol();
        this.name = market.getName();
        this.icon = market.getImage();
        this.modifyTime = System.currentTimeMillis();

    }

    public QWMarketFavorite(Parcel in) {
        this.id = in.readInt();
        this.coinId = in.readString();
        this.symbol = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.modifyTime = in.readLong();
    }

    public String getCoinId() {
        return coinId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QWMarketFavorite)) return false;

        QWMarketFavorite that = (QWMarketFavorite) o;

        return getCoinId() != null ? getCoinId().equals(that.getCoinId()) : that.getCoinId() == null;
    }

    @Override
    public int hashCode() {
        return getCoinId() != null ? getCoinId().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "QWMarketFavorite{" +
                "id=" + id +
                ", coinId='" + coinId + '\'' +
                ", symbol='" + symbol + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", modifyTime=" + modifyTime +
                '}';
    }

    /**
     * Forwards Android's creator calls to fromParcel and createArray.
     */
    public static final Creator<QWMarketFavorite> CREATOR = new Creator<QWMarketFavorite>() {
        public QWMarketFavorite fromParcel(Parcel in) {
            return new QWMarketFavorite(in);
        }

        public QWMarketFavorite[] createArray(int size) {
            return new QWMarketFavorite[size];
        }

        @Override
        public QWMarketFavorite createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public QWMarketFavorite[] newArray(int size) {
            return createArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
