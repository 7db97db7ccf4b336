/*
 * Holds one notification from the server's list, read by Gson under the annotated keys. The
 * Parcelable part lets it pass between screens.
 */
package com.cybetor.models.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A salon notification; isRead is for the staff member who asked for the list.
 */
public class Notification implements Parcelable {

    @SerializedName("notification_id")
    public String notificationId;
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    /**
     * Kept as the server's text, with no date parsing here.
     */
    @SerializedName("created")
    public String created;
    @SerializedName("is_read")
    public boolean isRead;

    /**
     * Reads in the order writeToParcel writes: id, title, message, created, then the read flag as
     * a byte. Both methods must change together.
     */
    protected Notification(Parcel in) {
        notificationId = in.readString();
        title = in.readString();
        message = in.readString();
        created = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isRead = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notificationId);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(created);
        dest.writeByte((byte) (isRead ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
