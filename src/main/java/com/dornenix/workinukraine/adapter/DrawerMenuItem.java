package com.dornenix.workinukraine.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A drawer entry: the title string resource (also the entry's id) and the icon drawable resource.
 * Parcelable so the drawer list survives activity recreation.
 */
public class DrawerMenuItem implements Parcelable {
    public final int titleId;
    public final int iconId;

    public DrawerMenuItem(int titleId, int iconId) {
        this.titleId = titleId;
        this.iconId = iconId;
    }

    private DrawerMenuItem(Parcel in) {
        this(in.readInt(), in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Read back in the same order by the Parcel constructor.
        out.writeInt(titleId);
        out.writeInt(iconId);
    }

    public static final Parcelable.Creator<DrawerMenuItem> CREATOR = new Parcelable.Creator<DrawerMenuItem>() {
        @Override
        public DrawerMenuItem createFromParcel(Parcel in) {
            return new DrawerMenuItem(in);
        }

        @Override
        public DrawerMenuItem[] newArray(int size) {
            return new DrawerMenuItem[size];
        }
    };
}
