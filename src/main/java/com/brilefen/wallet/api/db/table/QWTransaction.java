/*
 * Stores a main-coin transaction as an ORMLite row that adds token names and links to its chain,
 * shard and account on top of BaseTransaction's columns. Parceling runs through the superclass
 * first and then appends this class's fields, and the parcel constructor reads them back in the
 * same order. The account is neither written nor read, so it is null after unparceling.
 * getDirectionByAddress derives send or receive from the sender address alone.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A transaction of an account in the chain's main coin: the columns of BaseTransaction and these.
 * direction is "send", "receive", "pending", "vote", "freeze", "unfreeze" or "contract". A parcel
 * carries the chain, shard and token but not the account.
 */
@DatabaseTable(tableName = "qwTransaction")
public class QWTransaction extends BaseTransaction {
    @DatabaseField(columnName = "transferTokenId")
    protected String transferTokenId;
    @DatabaseField(columnName = "transferTokenStr")
    protected String transferTokenStr;
    @DatabaseField(columnName = "gasTokenStr")
    protected String gasTokenStr;
    /**
     * foreignAutoRefresh makes a query load the whole chain row, not just its id, so getChain() on
     * a row that was read has all its fields set.
     */
    @DatabaseField(columnName = "chain_id", foreign = true, foreignAutoRefresh = true)
    protected QWChain chain;
    @DatabaseField(columnName = "shard_id", foreign = true, foreignAutoRefresh = true)
    protected QWShard shard;
    /**
     * Without foreignAutoRefresh only the account's id is filled when a row is read; its other
     * fields stay at their defaults until the account is refreshed.
     */
    @DatabaseField(columnName = "account_id", foreign = true)
    protected QWAccount account;

    public QWTransaction() {
    }

    protected QWTransaction(Parcel in) {
        // Base fields come first because writeToParcel calls super before it writes the fields
        // here.
        super(in);
        transferTokenId = in.readString();
        transferTokenStr = in.readString();
        gasTokenStr = in.readString();
        // Needs QWChain's class loader to find its CREATOR; a null chain written by
        // writeParcelable reads back as null.
        chain = in.readParcelable(QWChain.class.getClassLoader());
        shard = in.readParcelable(QWShard.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(transferTokenId);
        dest.writeString(transferTokenStr);
        dest.writeString(gasTokenStr);
        dest.writeParcelable(chain, flags);
        dest.writeParcelable(shard, flags);
    }

    /**
     * "send" when the transaction comes from this address (letter case ignored), else "receive".
     */
    public String getDirectionByAddress(String address) {
        // A null address, or one that differs from from, gives "receive". This method never
        // returns the other direction values, such as "pending" or "contract".
        return address != null && address.equalsIgnoreCase(from) ? "send" : "receive";
    }

    public void setId(int id) { this.id = id; }
    public String getTransferTokenId() { return transferTokenId; }
    public void setTransferTokenId(String transferTokenId) { this.transferTokenId = transferTokenId; }
    public String getTransferTokenStr() { return transferTokenStr; }
    public void setTransferTokenStr(String transferTokenStr) { this.transferTokenStr = transferTokenStr; }
    public String getGasTokenStr() { return gasTokenStr; }
    public void setGasTokenStr(String gasTokenStr) { this.gasTokenStr = gasTokenStr; }
    public QWChain getChain() { return chain; }
    public void setChain(QWChain chain) { this.chain = chain; }
    public QWShard getShard() { return shard; }
    public void setShard(QWShard shard) { this.shard = shard; }
    public QWAccount getAccount() { return account; }
    public void setAccount(QWAccount account) { this.account = account; }

    public static final Creator<QWTransaction> CREATOR = new Creator<QWTransaction>() {
        @Override
        public QWTransaction createFromParcel(Parcel source) { return new QWTransaction(source); }

        @Override
        public QWTransaction[] newArray(int size) { return new QWTransaction[size]; }
    };
}
