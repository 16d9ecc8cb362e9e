package com.letv.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One ad of a block: its media file and length in seconds. */
public class AdElementMime implements Parcelable, Serializable {
    public String mediaFileUrl;
    public int duration;

    public AdElementMime() {
    }

    protected AdElementMime(Parcel in) {
        mediaFileUrl = in.readString();
        duration = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mediaFileUrl);
        parcel.writeInt(duration);
    }

    public static final Creator<AdElementMime> CREATOR = new Creator<AdElementMime>() {
        public AdElementMime createFromParcel(Parcel in) {
            return new AdElementMime(in);
        }

        public AdElementMime[] newArray(int size) {
            return new AdElementMime[size];
        }
    };
}
