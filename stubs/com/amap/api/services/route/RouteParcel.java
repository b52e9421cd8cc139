// Part of the AMap route search stand-in: route values travel through an Intent as one serialized
// object, so each Parcelable route class shares this writer and reader.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

abstract class RouteParcel implements Parcelable, Serializable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    static <T extends RouteParcel> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return type.cast(in.readSerializable());
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
