/*
 * Holds one note as twelve strings whose JSON names come from @SerializedName. The Parcel
 * constructor and writeToParcel share one fixed field order so a Note can be passed between
 * Android components. Outgoing payloads are built in two ways. toAddNote serializes only the seven
 * @Expose fields (location, slc_id, note_name, longitude, client_id, latitude, note).
 * toSerializedData reflects over every instance field and keys each non-empty value by its
 * serialized name.
 */
package com.cybetor.models.notes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cybetor.models.requests.BaseRequest;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Note implements Parcelable {
    @SerializedName("thumbImage")
    public String thumbImage;
    @SerializedName("note_id")
    public String noteId;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("slc_id")
    public String slcId;
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("note_name")
    public String noteName;
    @Expose
    @SerializedName("longitude")
    public String longitude;
    @Expose
    @SerializedName("client_id")
    public String clientId;
    @Expose
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("date")
    public String date;
    @SerializedName("client_name")
    public String clientName;
    @Expose
    @SerializedName("note")
    public String note;

    /**
     * Sets only the seven exposed fields; id, images, date and client name stay null unless a
     * parcel or Gson fills them.
     */
    public Note(String location, String latitude, String longitude, String noteName, String note, String clientId, String slcId) {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.noteName = noteName;
        this.note = note;
        this.clientId = clientId;
        this.slcId = slcId;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    /**
     * Reads strings in exactly the order writeToParcel writes them; reordering either side
     * silently swaps values, e.g. location would land in slcId.
     */
    protected Note(Parcel in) {
        thumbImage = in.readString();
        noteId = in.readString();
        location = in.readString();
        slcId = in.readString();
        image = in.readString();
        noteName = in.readString();
        longitude = in.readString();
        clientId = in.readString();
        latitude = in.readString();
        date = in.readString();
        clientName = in.readString();
        note = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbImage);
        dest.writeString(noteId);
        dest.writeString(location);
        dest.writeString(slcId);
        dest.writeString(image);
        dest.writeString(noteName);
        dest.writeString(longitude);
        dest.writeString(clientId);
        dest.writeString(latitude);
        dest.writeString(date);
        dest.writeString(clientName);
        dest.writeString(note);
    }

    /**
     * A null name or one of two or fewer characters counts as no client, so "Al" gives false and
     * "Ann" gives true.
     */
    public boolean isClientNote() {
        return clientName != null && clientName.length() > 2;
    }

    public JSONObject toAddNote() {
        JSONObject jsonObj = null;
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        try {
            jsonObj = new JSONObject(builder.create().toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Builds a string map of every non-null, non-empty field value; any reflection failure is
     * printed and the partly filled map is returned.
     */
    public HashMap<String, String> toSerializedData() {
        HashMap<String, String> data = new HashMap<>();
        List<Field> allFields = BaseRequest.getAllFields(this.getClass());
        try {
            for (Field field : allFields) {
                field.setAccessible(true);
                // The static CREATOR field is skipped here, as are any transient or volatile
                // fields.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !Modifier.isVolatile(field.getModifiers())) {
                    Object object = field.get(this);
                    if (object != null) {
                        String str = object.toString();
                        if (!str.isEmpty()) {
                            String key = "";
                            SerializedName serializedName = field.getAnnotation(SerializedName.class);
                            if (serializedName != null) {
                                key = serializedName.value();
                                // Each alternate name gets the same value as the primary key; no
                                // field in this class declares alternates, so only primary names
                                // appear.
                                for (String k : serializedName.alternate())
                                    data.put(k, str);
                            }
                            // A field without a usable serialized name falls back to its Java
                            // name.
                            if (TextUtils.isEmpty(key))
                                key = field.getName();
                            data.put(key, str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
