/*
 * Parcelable.Creator that lets Android rebuild PrimaryActivity.Pack objects from a Parcel by
 * calling the Pack constructor that takes a Parcel.
 */
package com.zaltator;

import android.os.Parcel;
import android.os.Parcelable;

final class PackCreator implements Parcelable.Creator {
    private static PrimaryActivity.Pack newPack(Parcel parcel) {
        return new PrimaryActivity.Pack(parcel);
    }

    private static PrimaryActivity.Pack[] newPackArray(int i) {
        return new PrimaryActivity.Pack[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new PrimaryActivity.Pack(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new PrimaryActivity.Pack[i];
    }
}
