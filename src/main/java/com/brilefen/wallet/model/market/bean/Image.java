/*
 * A parcelable image record with id, name and url, of which only url has a getter. The three
 * strings are written and read in the same fixed order.
 */
package com.brilefen.wallet.model.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    private String id;
    private String name;
    private String url;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
    }

    public Image() {

    }

    /**
     * The read order must match writeToParcel: id, name, url.
     */
    public Image(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
