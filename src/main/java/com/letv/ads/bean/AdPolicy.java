/*
 * Holds one ad placement rule for a cue point, passed between components either as a Parcelable or
 * through Java serialization. writeToParcel and the Parcel constructor must keep the same field
 * order, since Parcel data is positional.
 */
package com.letv.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdPolicy implements  Parcelable, Serializable {
    /**
     * A fixed UID keeps serialized forms readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -5198964998762376952L;
    public int cuePonintId; // cuepointID
    public int type; // 计算方式，0：秒; 1：位置百分比; 2：整体百分; 3：标识打点
    public int oneSlice = 0;// 切片秒数。当type=3, 本字段有到点标志位。 0:不需要到点
    public int startTime; // 配合type，start 为投放起始点
    public int duration; // 配合type，duration为投放时间周期点
    public int timeType;// 0-代表时间以秒为单位，1-代表时间以百分比为单位

    @Override
    public String toString() {
        return "AdPolicy{" +
                "cuePonintId=" + cuePonintId +
                ", type=" + type +
                ", oneSlice=" + oneSlice +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", timeType=" + timeType +
                '}';
    }


    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    public  void writeToParcel(Parcel parcel, int i) {

        // The writes follow the exact order read back in AdPolicy(Parcel): cuePonintId, type,
        // startTime, duration, timeType.
        parcel.writeInt(cuePonintId);
        parcel.writeInt(type);
        parcel.writeInt(startTime);
        parcel.writeInt(duration);
        parcel.writeInt(timeType);

    }

    /**
     * Android looks up this static field to rebuild AdPolicy objects from a Parcel.
     */
    public static final Creator<AdPolicy> CREATOR = new AdPolicyCreator();

    public AdPolicy() {
    }

    /**
     * Reads the ints in the same order writeToParcel wrote them, so reordering either side shifts
     * every later field.
     */
    protected AdPolicy(Parcel in) {
        this.cuePonintId = in.readInt();
        this.type = in.readInt();
        this.startTime = in.readInt();
        this.duration = in.readInt();
        this.timeType = in.readInt();
    }

}
