package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A transaction of an account in the chain's main coin. amount, block, timestamp and cost are hex;
 * status is "true" or "false"; direction "send", "receive", "pending", "vote", "freeze",
 * "unfreeze" or "contract". A parcel carries the chain, shard and token but not the account.
 */
@DatabaseTable(tableName = "qwTransaction")
public class QWTransaction implements Parcelable {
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
    @DatabaseField(columnName = "transferTokenId")
    protected String transferTokenId;
    @DatabaseField(columnName = "transferTokenStr")
    protected String transferTokenStr;
    @DatabaseField(columnName = "gasTokenId")
    protected String gasTokenId;
    @DatabaseField(columnName = "gasTokenStr")
    protected String gasTokenStr;
    @DatabaseField(columnName = "status")
    protected String status;
    @DatabaseField(columnName = "direction")
    protected String direction;
    @DatabaseField(columnName = "cost")
    protected String cost;
    @DatabaseField(columnName = "chain_id", foreign = true, foreignAutoRefresh = true)
    protected QWChain chain;
    @DatabaseField(columnName = "shard_id", foreign = true, foreignAutoRefresh = true)
    protected QWShard shard;
    @DatabaseField(columnName = "token_id", foreign = true, foreignAutoRefresh = true)
    protected QWToken token;
    @DatabaseField(columnName = "account_id", foreign = true)
    protected QWAccount account;

    public QWTransaction() {
    }

    protected QWTransaction(Parcel in) {
        id = in.readInt();
        txId = in.readString();
        amount = in.readString();
        from = in.readString();
        to = in.readString();
        block = in.readString();
        timestamp = in.readString();
        transferTokenId = in.readString();
        transferTokenStr = in.readString();
        gasTokenId = in.readString();
        gasTokenStr = in.readString();
        status = in.readString();
        direction = in.readString();
        cost = in.readString();
        chain = in.readParcelable(QWChain.class.getClassLoader());
        shard = in.readParcelable(QWShard.class.getClassLoader());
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
        dest.writeString(transferTokenId);
        dest.writeString(transferTokenStr);
        dest.writeString(gasTokenId);
        dest.writeString(gasTokenStr);
        dest.writeString(status);
        dest.writeString(direction);
        dest.writeString(cost);
        dest.writeParcelable(chain, flags);
        dest.writeParcelable(shard, flags);
        dest.writeParcelable(token, flags);
    }

    /**
     * "send" when the transaction comes from this address (letter case ignored), else "receive".
     */
    public String getDirectionByAddress(String address) {
        return address != null && address.equalsIgnoreCase(from) ? "send" : "receive";
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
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
    public String getTransferTokenId() { return transferTokenId; }
    public void setTransferTokenId(String transferTokenId) { this.transferTokenId = transferTokenId; }
    public String getTransferTokenStr() { return transferTokenStr; }
    public void setTransferTokenStr(String transferTokenStr) { this.transferTokenStr = transferTokenStr; }
    public String getGasTokenId() { return gasTokenId; }
    public void setGasTokenId(String gasTokenId) { this.gasTokenId = gasTokenId; }
    public String getGasTokenStr() { return gasTokenStr; }
    public void setGasTokenStr(String gasTokenStr) { this.gasTokenStr = gasTokenStr; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }
    public QWChain getChain() { return chain; }
    public void setChain(QWChain chain) { this.chain = chain; }
    public QWShard getShard() { return shard; }
    public void setShard(QWShard shard) { this.shard = shard; }
    public QWToken getToken() { return token; }
    public void setToken(QWToken token) { this.token = token; }
    public QWAccount getAccount() { return account; }
    public void setAccount(QWAccount account) { this.account = account; }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QWTransaction> CREATOR = new Creator<QWTransaction>() {
        @Override
        public QWTransaction createFromParcel(Parcel source) { return new QWTransaction(source); }

        @Override
        public QWTransaction[] newArray(int size) { return new QWTransaction[size]; }
    };
}
