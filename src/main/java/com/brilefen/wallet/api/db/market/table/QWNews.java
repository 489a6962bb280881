/*
 * Holds one news article as an ORMLite row and as a Parcelable for passing between Android
 * components. Ten fields travel through the Parcel, written by writeToParcel and read back by the
 * Parcel constructor in the same order. ORMLite instead fills them through the empty constructor
 * and the column annotations, assigning id itself on insert.
 */
package com.brilefen.wallet.api.db.market.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "qwNews")
public class QWNews implements Parcelable {

    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    /**
     * The article's identifier: required and unique, so storing the same newsId twice fails at the
     * database rather than creating a duplicate row.
     */
    @DatabaseField(columnName = "newsId", canBeNull = false, unique = true)
    protected String newsId;
    @DatabaseField(columnName = "title")
    protected String title;
    @DatabaseField(columnName = "content")
    protected String content;
    @DatabaseField(columnName = "icon")
    protected String icon;
    @DatabaseField(columnName = "author")
    protected String author;
    @DatabaseField(columnName = "authorIcon")
    protected String authorIcon;
    @DatabaseField(columnName = "link")
    protected String link;

    /**
     * Kept as a long; the code does not fix its unit.
     */
    @DatabaseField(columnName = "publishTime")
    protected long publishTime;
    @DatabaseField(columnName = "tag")
    protected int tag;

    /**
     * The order here is the wire format: id, seven strings from newsId to link, then publishTime
     * and tag. The Parcel constructor must read in exactly this order, because values are matched
     * by position; a field added in only one place misreads every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.newsId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.icon);
        dest.writeString(this.author);
        dest.writeString(this.authorIcon);
        dest.writeString(this.link);
        dest.writeLong(this.publishTime);
        dest.writeInt(this.tag);
    }

    public QWNews() {
    }

    /**
     * Reads the strings back in the same sequence; a string written as null reads back as null.
     */
    public QWNews(Parcel in) {
        this.id = in.readInt();
        this.newsId = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.icon = in.readString();
        this.author = in.readString();
        this.authorIcon = in.readString();
        this.link = in.readString();
        this.publishTime = in.readLong();
        this.tag = in.readInt();
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Android calls createFromParcel and newArray when unparcelling; both just delegate to
     * fromParcel and createArray.
     */
    public static final Creator<QWNews> CREATOR = new Creator<QWNews>() {
        public QWNews fromParcel(Parcel in) {
            return new QWNews(in);
        }

        public QWNews[] createArray(int size) {
            return new QWNews[size];
        }

        @Override
        public QWNews createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public QWNews[] newArray(int size) {
            return createArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
