/*
 * Holds the transaction columns that two tables share, including a foreign token that ORMLite
 * loads with each row, and flattens them into a Parcel for both subclasses. writeToParcel and the
 * Parcel constructor must agree on the field order, which ends with the token nested as its own
 * Parcelable. Subclasses append their own fields after calling super. Every value except id is
 * kept as a string, so callers parse amounts and costs before doing arithmetic.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * The columns QWTransaction and QWPublicTokenTransaction share; not a table itself. amount, block,
 * timestamp and cost are hex; status is "true" or "false". A parcel holds these columns (the token
 * among them) before a subclass's own.
 */
public abstract class BaseTransaction implements Parcelable {
    /**
     * ORMLite generates this on insert; only a getter is exposed.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "txId")
    protected String txId;
    @DatabaseField(columnName = "amount")
    protected String amount;
    @DatabaseField(columnName = "from")
    protected String from;
    @DatabaseField(columnName = "to")
    protected String to;
    @DatabaseField(columnName = "block")
    protected String block;
    @DatabaseField(columnName = "timestamp")
    protected String timestamp;
    @DatabaseField(columnName = "gasTokenId")
    protected String gasTokenId;
    @DatabaseField(columnName = "status")
    protected String status;
    @DatabaseField(columnName = "direction")
    protected String direction;
    @DatabaseField(columnName = "cost")
    protected String cost;
    /**
     * Stored as token_id; foreignAutoRefresh makes ORMLite query the token row whenever a
     * transaction is read, so getToken returns a filled object rather than one holding only an id.
     */
    @DatabaseField(columnName = "token_id", foreign = true, foreignAutoRefresh = true)
    protected QWToken token;

    /**
     * No-argument constructor for ORMLite, which creates the object before it sets the columns.
     */
    protected BaseTransaction() {
    }

    /**
     * Reads in the order writeToParcel writes, with the token last.
     */
    protected BaseTransaction(Parcel in) {
        id = in.readInt();
        txId = in.readString();
        amount = in.readString();
        from = in.readString();
        to = in.readString();
        block = in.readString();
        timestamp = in.readString();
        gasTokenId = in.readString();
        status = in.readString();
        direction = in.readString();
        cost = in.readString();
        // QWToken's class loader is passed so the nested object's class can be found when it is
        // unmarshalled; it comes back null if null was written.
        token = in.readParcelable(QWToken.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(txId);
        dest.writeString(amount);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(block);
        dest.writeString(timestamp);
        dest.writeString(gasTokenId);
        dest.writeString(status);
        dest.writeString(direction);
        dest.writeString(cost);
        // Passes the same flags on, so the nested token is written with the options given for this
        // object.
        dest.writeParcelable(token, flags);
    }

    public int getId() { return id; }
    public String getTxId() { return txId; }
    public void setTxId(String txId) { this.txId = txId; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getBlock() { return block; }
    public void setBlock(String block) { this.block = block; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getGasTokenId() { return gasTokenId; }
    public void setGasTokenId(String gasTokenId) { this.gasTokenId = gasTokenId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }
    public QWToken getToken() { return token; }
    public void setToken(QWToken token) { this.token = token; }

    @Override
    public int describeContents() {
        return 0;
    }
}
