/*
 * A parcelable update entry for a coin: id, coin id, title, body text, creation time, a pinned
 * flag and the owning Project. getDate and getContent expose createdAt and description under other
 * names. The parcel constructor reads fields in the same order writeToParcel writes them.
 */
package com.brilefen.wallet.model.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CoinUpdates implements Parcelable {
    private String id;
    private String coinId;
    private String name;
    private String description;
    private String createdAt;
    private boolean pinned;
    private Project project;

    public CoinUpdates() {

    }

    public CoinUpdates(Parcel in) {
        id = in.readString();
        coinId = in.readString();
        name = in.readString();
        description = in.readString();
        createdAt = in.readString();
        // pinned travels as an int; any nonzero value reads back as true.
        pinned = in.readInt() != 0;
        project = in.readParcelable(Project.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Project getProject() {
        return project;
    }

    public String getDate() {
        return createdAt;
    }

    public String getContent() {
        return description;
    }

    public static final Creator<CoinUpdates> CREATOR = new Creator<CoinUpdates>() {
        @Override
        public CoinUpdates createFromParcel(Parcel in) {
            return new CoinUpdates(in);
        }

        @Override
        public CoinUpdates[] newArray(int size) {
            return new CoinUpdates[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coinId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(createdAt);
        // Written as 1 or 0 to match the read side.
        dest.writeInt(pinned ? 1 : 0);
        dest.writeParcelable(project, flags);
    }
}
