/*
 * Stores a token as an ORMLite row and passes it between Android components as a Parcelable. The
 * parcel constructor reads the fifteen fields in exactly the order writeToParcel writes them, so a
 * new column has to be added at the same position in both. Flag columns are ints, and only
 * isNative and isShow get boolean getters, which test for 1. equals and hashCode treat tokens
 * whose addresses match case-insensitively as one token, so hash-based sets and maps of tokens
 * collapse duplicates by address.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A token. type follows the account types (1 QKC, 2 ETH, 3 TRX); for QKC-native tokens the address
 * is the token id (e.g. "0x8bb0"). isAdd 1 marks a token the user added, isShow 1 one shown for the
 * current account. tokenUnit is the number of decimal places of a balance (18 for QKC and ETH).
 */
@DatabaseTable(tableName = "qwToken")
public class QWToken implements Parcelable {
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "address")
    protected String address;
    @DatabaseField(columnName = "symbol")
    protected String symbol;
    @DatabaseField(columnName = "name")
    protected String name;
    @DatabaseField(columnName = "type")
    protected int type;
    /**
     * isNative() is true only for the stored value 1; 0, 2, -1 or any other value reads as false.
     */
    @DatabaseField(columnName = "isNative")
    protected int isNative;
    @DatabaseField(columnName = "chainId")
    protected int chainId;
    @DatabaseField(columnName = "tokenUnit")
    protected int tokenUnit;
    /**
     * Kept as text and apart from tokenUnit; nothing in this class keeps the two in step.
     */
    @DatabaseField(columnName = "decimals")
    protected String decimals;
    @DatabaseField(columnName = "iconPath")
    protected String iconPath;
    @DatabaseField(columnName = "url")
    protected String url;
    @DatabaseField(columnName = "descriptionCn")
    protected String descriptionCn;
    @DatabaseField(columnName = "descriptionEn")
    protected String descriptionEn;
    @DatabaseField(columnName = "isAdd")
    protected int isAdd;
    /**
     * Like isNative, only the value 1 makes isShow() true.
     */
    @DatabaseField(columnName = "isShow")
    protected int isShow;

    public QWToken() {
    }

    /**
     * Used by CREATOR; one read out of order would shift every later field, putting for example
     * the type value into isNative.
     */
    protected QWToken(Parcel in) {
        id = in.readInt();
        address = in.readString();
        symbol = in.readString();
        name = in.readString();
        type = in.readInt();
        isNative = in.readInt();
        chainId = in.readInt();
        tokenUnit = in.readInt();
        decimals = in.readString();
        iconPath = in.readString();
        url = in.readString();
        descriptionCn = in.readString();
        descriptionEn = in.readString();
        isAdd = in.readInt();
        isShow = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(address);
        dest.writeString(symbol);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(isNative);
        dest.writeInt(chainId);
        dest.writeInt(tokenUnit);
        dest.writeString(decimals);
        dest.writeString(iconPath);
        dest.writeString(url);
        dest.writeString(descriptionCn);
        dest.writeString(descriptionEn);
        dest.writeInt(isAdd);
        dest.writeInt(isShow);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isNative() { return isNative == 1; }
    public void setIsNative(int isNative) { this.isNative = isNative; }
    public int getChainId() { return chainId; }
    public void setChainId(int chainId) { this.chainId = chainId; }
    public int getTokenUnit() { return tokenUnit; }
    public void setTokenUnit(int tokenUnit) { this.tokenUnit = tokenUnit; }
    public String getDecimals() { return decimals; }
    public void setDecimals(String decimals) { this.decimals = decimals; }
    public String getIconPath() { return iconPath; }
    public void setIconPath(String iconPath) { this.iconPath = iconPath; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDescriptionCn() { return descriptionCn; }
    public void setDescriptionCn(String descriptionCn) { this.descriptionCn = descriptionCn; }
    public String getDescriptionEn() { return descriptionEn; }
    public void setDescriptionEn(String descriptionEn) { this.descriptionEn = descriptionEn; }
    /**
     * isAdd has no boolean getter, so callers get the raw int and must compare it with 1
     * themselves.
     */
    public int getIsAdd() { return isAdd; }
    public void setIsAdd(int isAdd) { this.isAdd = isAdd; }
    public boolean isShow() { return isShow == 1; }
    public void setIsShow(int isShow) { this.isShow = isShow; }

    /**
     * Two tokens are the same token when their addresses match, letter case ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QWToken)) return false;
        // A token with a null address equals only itself through the identity check above, not
        // even another token with a null address. The case is ignored, so "0x8BB0" and "0x8bb0"
        // match.
        return address != null && address.equalsIgnoreCase(((QWToken) o).address);
    }

    @Override
    public int hashCode() {
        // Lower-cases before hashing so that addresses equal under equalsIgnoreCase also hash
        // alike, which keeps hash lookups consistent with equals; a null address hashes to 0.
        return address == null ? 0 : address.toLowerCase().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild a token from a parcel and to allocate arrays of tokens.
     */
    public static final Creator<QWToken> CREATOR = new Creator<QWToken>() {
        @Override
        public QWToken createFromParcel(Parcel source) { return new QWToken(source); }

        @Override
        public QWToken[] newArray(int size) { return new QWToken[size]; }
    };
}
