/*
 * Maps a public-sale row and its token, which ORMLite loads with every read through
 * foreignAutoRefresh. The parcel form writes the ints and strings in declaration order and the
 * token last as a nested Parcelable, and the Parcel constructor reads them back in the same order,
 * so a new field has to go in the same position in both. Times, rate and availability are kept as
 * the strings received; this class does no parsing.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A public sale of a token. key is the token's address; type the account type and chainId the
 * network it is listed for; order sorts the list.
 */
@DatabaseTable(tableName = "qwPublicScale")
public class QWPublicScale implements Parcelable {
    /**
     * Generated on insert; there is no setter.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "key")
    protected String key;
    @DatabaseField(columnName = "type")
    protected int type;
    @DatabaseField(columnName = "chainId")
    protected int chainId;
    @DatabaseField(columnName = "order")
    protected int order;
    /**
     * Kept as text; this class neither parses it nor checks it against endTime.
     */
    @DatabaseField(columnName = "startTime")
    protected String startTime;
    @DatabaseField(columnName = "endTime")
    protected String endTime;
    @DatabaseField(columnName = "buyRate")
    protected String buyRate;
    @DatabaseField(columnName = "availability")
    protected String availability;
    @DatabaseField(columnName = "backgroundImageURL")
    protected String backgroundImageURL;
    /**
     * Stored as token_id; each read of a sale also queries the token row.
     */
    @DatabaseField(columnName = "token_id", foreign = true, foreignAutoRefresh = true)
    protected QWToken token;

    public QWPublicScale() {
    }

    /**
     * Mirrors writeToParcel: id and key, then type, chainId and order as ints, the five strings,
     * and the token.
     */
    protected QWPublicScale(Parcel in) {
        id = in.readInt();
        key = in.readString();
        type = in.readInt();
        chainId = in.readInt();
        order = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        buyRate = in.readString();
        availability = in.readString();
        backgroundImageURL = in.readString();
        // Returns null when a null token was written.
        token = in.readParcelable(QWToken.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeInt(type);
        dest.writeInt(chainId);
        dest.writeInt(order);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(buyRate);
        dest.writeString(availability);
        dest.writeString(backgroundImageURL);
        dest.writeParcelable(token, flags);
    }

    public int getId() { return id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getChainId() { return chainId; }
    public void setChainId(int chainId) { this.chainId = chainId; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getBuyRate() { return buyRate; }
    public void setBuyRate(String buyRate) { this.buyRate = buyRate; }
    public String getAvailability() { return availability; }
    public void setAvailability(String availability) { this.availability = availability; }
    public String getBackgroundImageURL() { return backgroundImageURL; }
    public void setBackgroundImageURL(String backgroundImageURL) { this.backgroundImageURL = backgroundImageURL; }
    public QWToken getToken() { return token; }
    public void setToken(QWToken token) { this.token = token; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks this up when the object is read back, for example from an Intent's extras.
     */
    public static final Creator<QWPublicScale> CREATOR = new Creator<QWPublicScale>() {
        @Override
        public QWPublicScale createFromParcel(Parcel source) { return new QWPublicScale(source); }

        @Override
        public QWPublicScale[] newArray(int size) { return new QWPublicScale[size]; }
    };
}
