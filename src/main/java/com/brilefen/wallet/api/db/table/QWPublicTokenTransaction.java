/*
 * Stores these transactions in their own table and appends gasTokenName to the base parcel layout.
 * The Parcel constructor lets BaseTransaction read its fields first and then reads the name, which
 * matches writeToParcel, where the name follows the base fields.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A transaction of a public-sale token's address: the columns of BaseTransaction and gasTokenName;
 * direction "buy" or "send".
 */
@DatabaseTable(tableName = "qwPublicTokenTransaction")
public class QWPublicTokenTransaction extends BaseTransaction {
    @DatabaseField(columnName = "gasTokenName")
    protected String gasTokenName;

    public QWPublicTokenTransaction() {
    }

    protected QWPublicTokenTransaction(Parcel in) {
        // Must run first: the base fields lead the parcel, so reading gasTokenName earlier would
        // read from the wrong position.
        super(in);
        gasTokenName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(gasTokenName);
    }

    public String getGasTokenName() { return gasTokenName; }
    public void setGasTokenName(String gasTokenName) { this.gasTokenName = gasTokenName; }

    /**
     * BaseTransaction declares no CREATOR, so without this field the class could not be read back
     * from a Parcel.
     */
    public static final Creator<QWPublicTokenTransaction> CREATOR = new Creator<QWPublicTokenTransaction>() {
        @Override
        public QWPublicTokenTransaction createFromParcel(Parcel source) { return new QWPublicTokenTransaction(source); }

        @Override
        public QWPublicTokenTransaction[] newArray(int size) { return new QWPublicTokenTransaction[size]; }
    };
}
