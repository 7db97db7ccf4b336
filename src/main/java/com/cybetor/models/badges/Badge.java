/*
 * Holds one badge record read from JSON, with every value kept as a string, and carries it between
 * Android components as a Parcelable. The CREATOR rebuilds an instance through the protected
 * Parcel constructor, which reads the eleven strings in the same order that writeToParcel writes
 * them, so the two lists must always change together.
 */
package com.cybetor.models.badges;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Badge implements Parcelable {

    @SerializedName("badge_id")
    @Expose
    public String badgeId;
    @SerializedName("salon_id")
    @Expose
    public String salonId;
    @SerializedName("module_id")
    @Expose
    public String moduleId;
    @SerializedName("badge_type")
    @Expose
    public String badgeType;
    @SerializedName("points")
    @Expose
    public String points;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("addedOn")
    @Expose
    public String addedOn;
    @SerializedName("updatedOn")
    @Expose
    public String updatedOn;

    /**
     * The JSON key "name" fills awardedBy, not a field called name.
     */
    @SerializedName("name")
    @Expose
    public String awardedBy = "";

    public static final Parcelable.Creator<Badge> CREATOR = new Parcelable.Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            return new Badge(in);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };

    /**
     * Order must match writeToParcel exactly, since parcel strings carry no names; a swapped pair
     * would move each value into the other field.
     */
    protected Badge(Parcel in) {
        badgeId = in.readString();
        salonId = in.readString();
        moduleId = in.readString();
        badgeType = in.readString();
        points = in.readString();
        description = in.readString();
        image = in.readString();
        status = in.readString();
        addedOn = in.readString();
        updatedOn = in.readString();
        awardedBy = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parceled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badgeId);
        dest.writeString(salonId);
        dest.writeString(moduleId);
        dest.writeString(badgeType);
        dest.writeString(points);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(status);
        dest.writeString(addedOn);
        dest.writeString(updatedOn);
        dest.writeString(awardedBy);
    }
}
