/*
 * Serves as both the data of an event and its request body, through BaseRequest, and it is
 * Parcelable so it can pass between screens. Gson reads and writes the annotated keys. The parcel
 * carries only the eight event fields, in a fixed order, so anything held by BaseRequest is not in
 * it and must be set again on a rebuilt event before it is sent.
 */
package com.cybetor.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybetor.models.requests.BaseRequest;
import com.google.gson.annotations.SerializedName;

/**
 * A staff event of the salon. Its fields go to the server as the add and update requests; the date
 * is MM-dd-yyyy and the times are as TimeUtils.correctTime writes them.
 */
public class Event extends BaseRequest implements Parcelable {

    @SerializedName("event_id")
    public String eventId;
    @SerializedName("event_name")
    public String eventName;
    @SerializedName("event_description")
    public String eventDescription;
    @SerializedName("event_date")
    public String eventDate;
    @SerializedName("event_start_time")
    public String eventStartTime;
    @SerializedName("event_end_time")
    public String eventEndTime;
    @SerializedName("event_status")
    public String eventStatus;
    /**
     * A boolean in JSON; in the parcel it travels as one byte.
     */
    @SerializedName("push_status")
    public boolean pushStatus;

    /**
     * A no-arg constructor for building a new event field by field.
     */
    public Event() {
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    /**
     * Reads in the same order writeToParcel writes, ending with the push flag byte. Changing one
     * order without the other shifts every later field.
     */
    protected Event(Parcel in) {
        eventId = in.readString();
        eventName = in.readString();
        eventDescription = in.readString();
        eventDate = in.readString();
        eventStartTime = in.readString();
        eventEndTime = in.readString();
        eventStatus = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        pushStatus = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(eventName);
        dest.writeString(eventDescription);
        dest.writeString(eventDate);
        dest.writeString(eventStartTime);
        dest.writeString(eventEndTime);
        dest.writeString(eventStatus);
        dest.writeByte((byte) (pushStatus ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
