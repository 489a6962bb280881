/*
 * Holds three description texts (English, Chinese, Korean) and carries them across Android
 * parcels, where the parcel constructor reads the strings in the same order writeToParcel writes
 * them.
 */
package com.brilefen.wallet.model.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coin description in English (the default), Chinese and Korean, as HTML text.
 */
public class Description implements Parcelable {
    private String en;
    private String zh;
    private String ko;

    public Description() {
    }

    /**
     * Reads en, zh, then ko; a change to this order must be made in writeToParcel too, or the
     * texts land in the wrong fields.
     */
    public Description(Parcel in) {
        en = in.readString();
        zh = in.readString();
        ko = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(en);
        dest.writeString(zh);
        dest.writeString(ko);
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public void setKo(String ko) {
        this.ko = ko;
    }

    public String getDefaultText() {
        return en;
    }

    public String getPrimaryLocaleText() {
        return zh;
    }

    public String getSecondaryLocaleText() {
        return ko;
    }

    /**
     * Used by Android to rebuild instances and arrays from a parcel.
     */
    public static final Creator<Description> CREATOR = new Creator<Description>() {
        @Override
        public Description createFromParcel(Parcel in) {
            return new Description(in);
        }

        @Override
        public Description[] newArray(int size) {
            return new Description[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
