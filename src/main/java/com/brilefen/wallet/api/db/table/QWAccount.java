/*
 * Maps one wallet address row and turns a QKC address into its chain- and shard-specific form.
 * ORMLite loads the balances and transactions whose account column points here at the same time as
 * the account, but a parcel carries only id, key, address, type and totalPrice, so an account read
 * from a parcel has null collections. getShardAddress reads the chosen chain and shard from
 * AppPrefs through MainApplication.getInstance, so it needs the application to have been created.
 */
package com.brilefen.wallet.api.db.table;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brilefen.wallet.MainApplication;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.AppPrefs;
import unnamed.HexUtils;

/**
 * One address of a wallet; key is the wallet's key. type: 1 QKC, 2 ETH, 3 TRX. The balances and
 * transactions pointing at this account (account_id) are loaded with it. totalPrice is not
 * stored.
 */
@DatabaseTable(tableName = "qwAccount")
public class QWAccount implements Parcelable {
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "key")
    protected String key;
    @DatabaseField(columnName = "address")
    protected String address;
    @DatabaseField(columnName = "type")
    protected int type;
    /**
     * Eager: filled when the account is read, not on first access; both collections stay null on
     * an object made by one of the constructors here.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = "account")
    protected ForeignCollection<QWBalance> balances;
    @ForeignCollectionField(eager = true, foreignFieldName = "account")
    protected ForeignCollection<QWTransaction> transactions;
    /**
     * Has no DatabaseField, so ORMLite neither stores nor reads it; it survives only in a Parcel
     * or for as long as this object lives.
     */
    protected String totalPrice;

    public QWAccount() {
    }

    /**
     * Sets only the address; key stays null and type 0, and type 0 matches none of isQKC, isEth or
     * isTRX.
     */
    public QWAccount(String address) {
        this.address = address;
    }

    /**
     * The order must match writeToParcel; the collections are not parceled.
     */
    protected QWAccount(Parcel in) {
        id = in.readInt();
        key = in.readString();
        address = in.readString();
        type = in.readInt();
        totalPrice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeString(address);
        dest.writeInt(type);
        dest.writeString(totalPrice);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public ForeignCollection<QWBalance> getBalances() { return balances; }
    public ForeignCollection<QWTransaction> getTransactions() { return transactions; }
    public String getTotalPrice() { return totalPrice; }
    public void setTotalPrice(String totalPrice) { this.totalPrice = totalPrice; }

    public boolean isQKC() { return type == 1; }
    public boolean isEth() { return type == 2; }
    public boolean isTRX() { return type == 3; }

    /**
     * The address on the chain and shard chosen for it (saved per address); only QKC addresses
     * carry a shard, the others are returned as they are.
     */
    public String getShardAddress() {
        // An ETH or TRX account, or one of any other type, returns the plain address.
        if (!isQKC()) {
            return address;
        }
        Context context = MainApplication.getInstance();
        // Chain and shard are saved per address in AppPrefs, so two QKC accounts can resolve to
        // different shards.
        return HexUtils.getShardAddress(address, AppPrefs.getChainId(context, address), AppPrefs.getShardId(context, address));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QWAccount> CREATOR = new Creator<QWAccount>() {
        @Override
        public QWAccount createFromParcel(Parcel source) { return new QWAccount(source); }

        @Override
        public QWAccount[] newArray(int size) { return new QWAccount[size]; }
    };
}
