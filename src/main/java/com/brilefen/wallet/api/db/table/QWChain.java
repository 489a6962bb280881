/*
 * Maps one chain row that QWBalance rows point to. The parcel carries the id and then the chain
 * string, and the Parcel constructor reads them in that order.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One QKC chain, named by its id in hex ("0x0", "0x1", ...).
 */
@DatabaseTable(tableName = "qwChain")
public class QWChain implements Parcelable {
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "chain")
    protected String chain;

    public QWChain() {
    }

    /**
     * Leaves id at 0 until ORMLite stores the row and fills it in.
     */
    public QWChain(String chain) {
        this.chain = chain;
    }

    protected QWChain(Parcel in) {
        id = in.readInt();
        chain = in.readString();
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getChain() { return chain; }
    public void setChain(String chain) { this.chain = chain; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(chain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers such as QWBalance's readParcelable look up this static field to rebuild the
     * object.
     */
    public static final Creator<QWChain> CREATOR = new Creator<QWChain>() {
        @Override
        public QWChain createFromParcel(Parcel source) { return new QWChain(source); }

        @Override
        public QWChain[] newArray(int size) { return new QWChain[size]; }
    };
}
