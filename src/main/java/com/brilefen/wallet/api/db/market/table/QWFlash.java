/*
 * Maps one stored flash item to an ORMLite table row and also lets the same object be passed
 * between Android components as a Parcelable. ORMLite fills the fields through the no-argument
 * constructor and the column annotations. The Parcel constructor and writeToParcel must agree on
 * field order, since a Parcel carries values by position and not by name.
 */
package com.brilefen.wallet.api.db.market.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "qwFlash")
public class QWFlash implements Parcelable {

    /**
     * Assigned by the database on insert, so an object built in code keeps 0 here until it is
     * stored.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    /**
     * Required and unique, so inserting a second row with the same flashId fails at the database
     * instead of adding a duplicate.
     */
    @DatabaseField(columnName = "flashId", canBeNull = false, unique = true)
    protected String flashId;
    @DatabaseField(columnName = "title")
    protected String title;
    @DatabaseField(columnName = "text")
    protected String text;
    @DatabaseField(columnName = "createTime")
    protected long createdTime;
    @DatabaseField(columnName = "tag")
    protected int tag;
    @DatabaseField(columnName = "highlight")
    protected boolean highlight;

    /**
     * Fields are written in the exact order the Parcel constructor reads them; a new field must go
     * at the same position in both places, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.flashId);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeLong(this.createdTime);
        dest.writeInt(this.tag);
        // The flag is written as an int, 1 for true and 0 for false.
        dest.writeInt(this.highlight?1:0);
    }

    public QWFlash() {
    }

    public QWFlash(Parcel in) {
        this.id = in.readInt();
        this.flashId = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.createdTime = in.readLong();
        this.tag = in.readInt();
        // Only an exact 1 reads back as true; any other int, such as 0, gives false.
        this.highlight = in.readInt()==1 ? true:false;
    }



    public String getFlashId() {
        return flashId;
    }

    public void setFlashId(String flashId) {
        this.flashId = flashId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isHighlight() {
        return highlight;
    }

    /**
     * Android uses this to rebuild instances and arrays; createFromParcel and newArray just
     * forward to fromParcel and createArray.
     */
    public static final Creator<QWFlash> CREATOR = new Creator<QWFlash>() {
        public QWFlash fromParcel(Parcel in) {
            return new QWFlash(in);
        }

        public QWFlash[] createArray(int size) {
            return new QWFlash[size];
        }

        @Override
        public QWFlash createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public QWFlash[] newArray(int size) {
            return createArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
