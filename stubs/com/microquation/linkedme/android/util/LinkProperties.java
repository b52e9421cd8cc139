// Stand-in for LinkedME's LinkProperties: the parameters a deep link carries to the app.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {
    private final HashMap<String, String> controlParams = new HashMap<String, String>();

    public LinkProperties() {
    }

    protected LinkProperties(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            controlParams.put(in.readString(), in.readString());
        }
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(controlParams.size());
        for (java.util.Map.Entry<String, String> e : controlParams.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
