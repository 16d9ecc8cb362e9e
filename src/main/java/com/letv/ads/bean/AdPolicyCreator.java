/*
 * Parcelable creator that rebuilds an AdPolicy through its parcel constructor and makes AdPolicy
 * arrays of a given size.
 */
package com.letv.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

class AdPolicyCreator implements Parcelable.Creator<AdPolicy> {

    public AdPolicy createFromParcel(Parcel in) {
        return new AdPolicy(in);
    }

    public AdPolicy[] newArray(int size) {
        return new AdPolicy[size];
    }
}
