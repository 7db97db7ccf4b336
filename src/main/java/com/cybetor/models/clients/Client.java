/*
 * Holds a client from the clients answer, read by Gson under the annotated keys. The Parcelable
 * part lets the client pass between screens.
 */
package com.cybetor.models.clients;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybetor.utils.Utils;
import com.google.gson.annotations.SerializedName;

/**
 * A client of the signed-in staff member. isSelected marks the rows picked for a message.
 */
public class Client implements Parcelable {

    @SerializedName("client_id")
    public String clientId;
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;

    /**
     * Being transient, it is skipped by Gson. writeToParcel does not write it either, so a client
     * rebuilt from a parcel starts unselected.
     */
    public transient boolean isSelected;

    public boolean hasEmail() {
        return Utils.isValid(email);
    }

    /**
     * Reads in the order writeToParcel writes: id, name, email. Both methods must change together.
     */
    protected Client(Parcel in) {
        clientId = in.readString();
        name = in.readString();
        email = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(name);
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
