/*
 * Maps a balance row that links an account to a token and, for QKC, to a chain and a shard.
 * Reading a row refreshes the token, chain and shard, but not the account, which stays an object
 * with only its id set. The parcel form writes id and balance, then token, chain and shard as
 * nested Parcelables; the account is left out, so getAccount returns null after unparceling.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The balance (hex) of one token for one account; QKC balances also per chain and shard. The
 * token, chain and shard rows are read with it; a parcel carries them but not the account.
 */
@DatabaseTable(tableName = "qwBalance")
public class QWBalance implements Parcelable {
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "balance")
    protected String balance;
    @DatabaseField(columnName = "token_id", foreign = true, foreignAutoRefresh = true)
    protected QWToken token;
    @DatabaseField(columnName = "chain_id", foreign = true, foreignAutoRefresh = true)
    protected QWChain chain;
    @DatabaseField(columnName = "shard_id", foreign = true, foreignAutoRefresh = true)
    protected QWShard shard;
    /**
     * Without foreignAutoRefresh, a query fills only the account's id. QWAccount's balance
     * collection joins on this column.
     */
    @DatabaseField(columnName = "account_id", foreign = true)
    protected QWAccount account;

    public QWBalance() {
    }

    /**
     * Reads in writeToParcel's order. Each nested object is rebuilt with its own class loader and
     * comes back null where null was written.
     */
    protected QWBalance(Parcel in) {
        id = in.readInt();
        balance = in.readString();
        token = in.readParcelable(QWToken.class.getClassLoader());
        chain = in.readParcelable(QWChain.class.getClassLoader());
        shard = in.readParcelable(QWShard.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(balance);
        dest.writeParcelable(token, flags);
        dest.writeParcelable(chain, flags);
        dest.writeParcelable(shard, flags);
    }

    public int getId() { return id; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public QWToken getQWToken() { return token; }
    public void setQWToken(QWToken token) { this.token = token; }
    public QWChain getChain() { return chain; }
    public void setChain(QWChain chain) { this.chain = chain; }
    public QWShard getQWShard() { return shard; }
    public void setQWShard(QWShard shard) { this.shard = shard; }
    public QWAccount getAccount() { return account; }
    public void setAccount(QWAccount account) { this.account = account; }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QWBalance> CREATOR = new Creator<QWBalance>() {
        @Override
        public QWBalance createFromParcel(Parcel source) { return new QWBalance(source); }

        @Override
        public QWBalance[] newArray(int size) { return new QWBalance[size]; }
    };
}
