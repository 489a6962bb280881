/*
 * A parcelable project record with id, slug, name, website and a nested Image logo. Only the name
 * and logo have getters. Four strings and then the logo travel through a Parcel in the same order
 * on both sides.
 */
package com.brilefen.wallet.model.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Project implements Parcelable {
    private String id;
    private String slug;
    private String name;
    private String website;
    private Image logo;

    public Project() {

    }

    public Project(Parcel in) {
        id = in.readString();
        slug = in.readString();
        name = in.readString();
        website = in.readString();
        // The Image class loader lets readParcelable find Image.CREATOR. A null logo written by
        // writeParcelable reads back as null.
        logo = in.readParcelable(Image.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public Image getLogo() {
        return logo;
    }

    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(slug);
        dest.writeString(name);
        dest.writeString(website);
        // The logo comes last, matching the Parcel constructor, which reads it after the four
        // strings.
        dest.writeParcelable(logo, flags);
    }
}
