/*
 * Parcelable holder for a class name string and four flags naming which permission guides to show,
 * built fluently through create() and setters that each return this. writeToParcel and the Parcel
 * constructor must keep the same field order: the string first, then the four flags as one byte
 * each. Changing one without the other misreads every field that follows.
 */
package sytafen;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionParams implements Parcelable {
    /**
     * The Parcelable mechanism looks up this static field by name to rebuild instances; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<PermissionParams> CREATOR = new Parcelable.Creator<PermissionParams>() {
        @Override
        public PermissionParams createFromParcel(Parcel source) {
            return new PermissionParams(source);
        }

        @Override
        public PermissionParams[] newArray(int size) {
            return new PermissionParams[size];
        }
    };
    public String accessServiceClass;
    public boolean guideFloatWindow;
    public boolean guideBgStart;
    public boolean guideOpenNotify;
    public boolean guideOpenUsageStats;

    public PermissionParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, and any nonzero byte reads as true.
     */
    public PermissionParams(Parcel in) {
        this.accessServiceClass = in.readString();
        this.guideFloatWindow = in.readByte() != 0;
        this.guideBgStart = in.readByte() != 0;
        this.guideOpenNotify = in.readByte() != 0;
        this.guideOpenUsageStats = in.readByte() != 0;
    }

    public static PermissionParams create() {
        return new PermissionParams();
    }

    public PermissionParams setAccessServiceClass(String accessServiceClz) {
        this.accessServiceClass = accessServiceClz;
        return this;
    }

    public PermissionParams setGuideBgStart(boolean guideBgStart) {
        this.guideBgStart = guideBgStart;
        return this;
    }

    public PermissionParams setGuideFloatWindow(boolean guideFloatWindow) {
        this.guideFloatWindow = guideFloatWindow;
        return this;
    }

    public PermissionParams setGuideOpenNotify(boolean guideOpenNotify) {
        this.guideOpenNotify = guideOpenNotify;
        return this;
    }

    public PermissionParams setGuideOpenUsageStats(boolean guideOpenUsageStats) {
        this.guideOpenUsageStats = guideOpenUsageStats;
        return this;
    }

    @Override
    public String toString() {
        return "SytaFenParams{accessServiceClz='" + this.accessServiceClass + "', guideFloatWindow=" + this.guideFloatWindow + ", guideBgStart=" + this.guideBgStart + ", guideOpenNotify=" + this.guideOpenNotify + ", guideOpenUsageStats=" + this.guideOpenUsageStats + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessServiceClass);
        dest.writeByte(this.guideFloatWindow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.guideBgStart ? (byte) 1 : (byte) 0);
        dest.writeByte(this.guideOpenNotify ? (byte) 1 : (byte) 0);
        dest.writeByte(this.guideOpenUsageStats ? (byte) 1 : (byte) 0);
    }
}
