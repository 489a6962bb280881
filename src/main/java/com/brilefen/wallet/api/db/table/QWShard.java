/*
 * Stores one shard as an ORMLite row and carries it between Android components as a Parcelable.
 * The parcel constructor reads id and then shard, in the same order writeToParcel writes them, so
 * the two must change together.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One QKC shard, named by its id in hex ("0x0", "0x1", ...).
 */
@DatabaseTable(tableName = "qwShard")
public class QWShard implements Parcelable {
    /**
     * Assigned by the database when the row is created and 0 until then; a parcel carries whatever
     * value is held at the time.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "shard")
    protected String shard;

    public QWShard() {
    }

    public QWShard(String shard) {
        this.shard = shard;
    }

    /**
     * Reached through CREATOR; the read order must match writeToParcel field for field.
     */
    protected QWShard(Parcel in) {
        id = in.readInt();
        shard = in.readString();
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getShard() { return shard; }
    public void setShard(String shard) { this.shard = shard; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(shard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QWShard> CREATOR = new Creator<QWShard>() {
        @Override
        public QWShard createFromParcel(Parcel source) { return new QWShard(source); }

        @Override
        public QWShard[] newArray(int size) { return new QWShard[size]; }
    };
}
