/*
 * Carries one location from the owner's appointment-locations answer. Gson fills the fields from
 * the annotated keys, and the Parcelable part lets the object pass between Android components.
 */
package com.cybetor.models.appointments.locations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A location of the owner, with the owner's staff id there. */
public class AppointmentLocationInfo implements Parcelable {
    @SerializedName("salon_id")
    public String salonId;
    @SerializedName("staff_id")
    public String staffId;
    @SerializedName("salon_name")
    public String salonName;

    /**
     * Reads in the same order writeToParcel writes: salon id, staff id, salon name. Changing one
     * order without the other swaps values silently, since all three are strings.
     */
    protected AppointmentLocationInfo(Parcel in) {
        salonId = in.readString();
        staffId = in.readString();
        salonName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(salonId);
        dest.writeString(staffId);
        dest.writeString(salonName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a parcel and to size typed arrays.
     */
    public static final Creator<AppointmentLocationInfo> CREATOR = new Creator<AppointmentLocationInfo>() {
        @Override
        public AppointmentLocationInfo createFromParcel(Parcel in) {
            return new AppointmentLocationInfo(in);
        }

        @Override
        public AppointmentLocationInfo[] newArray(int size) {
            return new AppointmentLocationInfo[size];
        }
    };
}
