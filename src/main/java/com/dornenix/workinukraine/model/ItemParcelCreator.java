/*
 * Parcelable creator that rebuilds Company objects from a Parcel and makes Company arrays, routing
 * the untyped Creator methods to typed helpers.
 */
package com.dornenix.workinukraine.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemParcelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public Object[] newArray(int count) {
        return newItemArray(count);
    }


    public Company createItem(Parcel parcel) {
        return new Company(parcel);
    }

    public Company[] newItemArray(int count) {
        // Entries start as null and are filled by the caller.
        return new Company[count];
    }
}
