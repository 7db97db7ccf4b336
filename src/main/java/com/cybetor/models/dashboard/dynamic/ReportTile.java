package com.cybetor.models.dashboard.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybetor.utils.Item;
import com.cybetor.ui.managers.ParseManager;
import com.google.gson.annotations.SerializedName;

/**
 * One tile of the dynamic dashboard or staff reports. tile_type says how it is drawn and what a
 * tap opens: tile, tile_full, progress, tile_icon, tile_icon_full, tickets, service_retail,
 * appointments.
 */
public class ReportTile implements Item, Parcelable {
    @SerializedName("title")
    public String titleText;
    /** Tiles of the same type are grouped in the staff reports */
    @SerializedName("type")
    public String type;
    @SerializedName("tile_type")
    String tileType;
    @SerializedName("show_internal_graph")
    boolean internalGraph;
    @SerializedName("value")
    Value value;

    public static class Value {
        public String current;
        public String last;
        public String goal;
        public boolean currency;
    }

    public Value getValue() {
        return value;
    }

    public boolean showInternalGraph() {
        return internalGraph;
    }

    public boolean isTileServiceRetail() {
        return "service_retail".equals(tileType);
    }

    public boolean isTileTickets() {
        return "tickets".equals(tileType);
    }

    public boolean isTileWithIcon() {
        return "tile_icon".equals(tileType);
    }

    public boolean isTileWithIconFullWidth() {
        return "tile_icon_full".equals(tileType);
    }

    public boolean isTileWithProgress() {
        return "progress".equals(tileType);
    }

    public boolean isTileAppointments() {
        return "appointments".equals(tileType);
    }

    /** 9 third-width tile, 10 full-width tile, 11 progress circle, 14 tile with an icon */
    @Override
    public int getItemType() {
        if (isTileWithProgress()) return 11;
        if (isTileWithIcon() || isTileTickets() || isTileAppointments()) return 14;
        if ("tile".equals(tileType)) return 9;
        return 10;
    }

    @Override
    public String toString() {
        return ParseManager.toJson(this);
    }

    // Parcelled as its JSON
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportTile> CREATOR = new Creator<ReportTile>() {
        @Override
        public ReportTile createFromParcel(Parcel in) {
            return ParseManager.parse(in.readString(), ReportTile.class);
        }

        @Override
        public ReportTile[] newArray(int size) {
            return new ReportTile[size];
        }
    };
}
