package com.cybetor.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One of the four product slots of a profile. nameKey and urlKey are the JSON keys of the slot
 * (e.g. "product2_name" and "product2"); url is the image, a local path once the user picks one.
 */
public class Product implements Parcelable {
    public String name;
    public String url;
    public String nameKey;
    public String urlKey;

    public Product(String name, String url, String nameKey, String urlKey) {
        this.name = name;
        this.url = url;
        this.nameKey = nameKey;
        this.urlKey = urlKey;
    }

    protected Product(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /** The picked image to upload. */
    public File toFile() {
        return new File(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(nameKey);
        dest.writeString(urlKey);
    }
}
