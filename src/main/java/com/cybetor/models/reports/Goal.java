package com.cybetor.models.reports;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A report goal: the text shown (and used as the goal line's label) and the value the line sits at.
 */
public class Goal implements Parcelable {
    public String displayValue;
    public String actualValue;
    /** The goal covers both average service ticket and average retail, so both toggles show. */
    public boolean isServiceAndRetails;

    public Goal(String displayValue, String actualValue) {
        this.displayValue = displayValue;
        this.actualValue = actualValue;
    }

    protected Goal(Parcel in) {
        displayValue = in.readString();
        actualValue = in.readString();
        isServiceAndRetails = in.readByte() != 0;
    }

    public void setServiceAndRetails(boolean serviceAndRetails) {
        isServiceAndRetails = serviceAndRetails;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayValue);
        dest.writeString(actualValue);
        dest.writeByte((byte) (isServiceAndRetails ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel in) {
            return new Goal(in);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    @Override
    public String toString() {
        return "Goal{displayValue='" + displayValue + "', actualValue='" + actualValue
                + "', isServiceAndRetails=" + isServiceAndRetails + '}';
    }
}
