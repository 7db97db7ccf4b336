/*
 * Parcelable form of a salon special, so a special can travel in an Android Intent or Bundle. The
 * Parcel constructor and writeToParcel handle the ten string fields in the same order. A new field
 * must go in at the same place in both, or every field after it is read into the wrong slot.
 */
package com.cybetor.models.specials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A salon special, under the same names SpecialsRequest sends. Flags are text: dateSpecific
 * "Yes"/"No", specialsStatus "Active"/"Inactive", pushToUsers "on"/"off".
 */
public class Special implements Parcelable {

    public String specialsId;
    public String specialsTitle;
    public String specialsDescription;
    public String specialsImage;
    public String specialsStartDate;
    public String specialsEndDate;
    public String specialsVideoURL;
    public String dateSpecific;
    public String specialsStatus;
    public String pushToUsers;

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild specials;
     * newArray only allocates the array.
     */
    public static final Creator<Special> CREATOR = new Creator<Special>() {
        @Override
        public Special createFromParcel(Parcel in) {
            return new Special(in);
        }

        @Override
        public Special[] newArray(int size) {
            return new Special[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; a null written by writeString comes back as
     * null.
     */
    protected Special(Parcel in) {
        specialsId = in.readString();
        specialsTitle = in.readString();
        specialsDescription = in.readString();
        specialsImage = in.readString();
        specialsStartDate = in.readString();
        specialsEndDate = in.readString();
        specialsVideoURL = in.readString();
        dateSpecific = in.readString();
        specialsStatus = in.readString();
        pushToUsers = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(specialsId);
        dest.writeString(specialsTitle);
        dest.writeString(specialsDescription);
        dest.writeString(specialsImage);
        dest.writeString(specialsStartDate);
        dest.writeString(specialsEndDate);
        dest.writeString(specialsVideoURL);
        dest.writeString(dateSpecific);
        dest.writeString(specialsStatus);
        dest.writeString(pushToUsers);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
