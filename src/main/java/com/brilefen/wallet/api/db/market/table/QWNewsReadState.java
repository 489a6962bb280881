/*
 * Records a news identifier as a row, one row per id, and can be passed between Android components
 * as a Parcelable.
 */
package com.brilefen.wallet.api.db.market.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "qwNewsReadState")
public class QWNewsReadState implements Parcelable {

    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    /**
     * Unique and non-null, so a given newsId can be stored only once; a second insert fails at the
     * database.
     */
    @DatabaseField(columnName = "newsId", canBeNull = false, unique = true)
    protected String newsId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id then newsId, the order the Parcel constructor reads.
        dest.writeInt(this.id);
        dest.writeString(this.newsId);
    }

    public QWNewsReadState() {
    }

    public QWNewsReadState(Parcel in) {
        this.id = in.readInt();
        this.newsId = in.readString();
    }

    /**
     * Leaves id at 0 so the database assigns it on insert.
     */
    public QWNewsReadState(String newsId) {
        this.newsId = newsId;
    }

    public static final Creator<QWNewsReadState> CREATOR = new Creator<QWNewsReadState>() {
        public QWNewsReadState fromParcel(Parcel in) {
            return new QWNewsReadState(in);
        }

        public QWNewsReadState[] createArray(int size) {
            return new QWNewsReadState[size];
        }

        @Override
        public QWNewsReadState createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public QWNewsReadState[] newArray(int size) {
            return createArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
