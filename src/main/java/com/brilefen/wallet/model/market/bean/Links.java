/*
 * Parcelable social and web links for a coin. getFacebookUrl and getTelegramUrl build links by
 * prefixing the stored account names with each service's base address. The four strings travel
 * through a Parcel in declaration order.
 */
package com.brilefen.wallet.model.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Links implements Parcelable {
    private String website;
    private String reddit;
    private String facebookName;
    private String telegramName;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(website);
        dest.writeString(reddit);
        dest.writeString(facebookName);
        dest.writeString(telegramName);
    }

    public Links() {

    }

    /**
     * The read order must match writeToParcel: website, reddit, facebookName, telegramName.
     */
    public Links(Parcel in) {
        website = in.readString();
        reddit = in.readString();
        facebookName = in.readString();
        telegramName = in.readString();
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setReddit(String reddit) {
        this.reddit = reddit;
    }

    public String getReddit() {
        return reddit;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public String getFacebookUrl() {
        // Plain concatenation: a null name yields a link ending in the text "null".
        return "https://www.facebook.com/" + facebookName;
    }

    public void setTelegramName(String telegramName) {
        this.telegramName = telegramName;
    }

    public String getTelegramName() {
        return telegramName;
    }

    public String getTelegramUrl() {
        // The same rule holds here: a null telegramName ends the link with "null".
        return "https://t.me/" + telegramName;
    }

    public static final Creator<Links> CREATOR = new Creator<Links>() {
        @Override
        public Links createFromParcel(Parcel in) {
            return new Links(in);
        }

        @Override
        public Links[] newArray(int size) {
            return new Links[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
