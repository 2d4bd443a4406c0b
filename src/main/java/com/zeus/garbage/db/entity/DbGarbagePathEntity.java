/*
 * Carries one garbage-folder record between components as a Parcelable of five strings. The
 * strings are set in the public constructor or read back from a Parcel. The Parcel constructor
 * reads them in exactly the order writeToParcel writes them: pkgName, appName, filePath,
 * garbageType, garbageName. CREATOR hands that constructor to the platform. Changing either order
 * without the other shifts every value into the wrong field.
 */
package com.zeus.garbage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One configured garbage folder of an app: filePath is relative to the external storage root and
 * starts with "/", garbageType is a garbage.model.GarbageType constant name.
 */
public class DbGarbagePathEntity implements Parcelable {
    public String pkgName;
    public String appName;
    public String filePath;
    public String garbageType;
    public String garbageName;

    /**
     * Stores the five values as given, with no checks, so the filePath and garbageType format is
     * up to the caller.
     */
    public DbGarbagePathEntity(String pkgName, String appName, String filePath, String garbageType, String garbageName) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.filePath = filePath;
        this.garbageType = garbageType;
        this.garbageName = garbageName;
    }

    /**
     * Parcel strings may be null, so a field written as null comes back null.
     */
    protected DbGarbagePathEntity(Parcel in) {
        pkgName = in.readString();
        appName = in.readString();
        filePath = in.readString();
        garbageType = in.readString();
        garbageName = in.readString();
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGarbageType() {
        return garbageType;
    }

    public String getGarbageName() {
        return garbageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(appName);
        dest.writeString(filePath);
        dest.writeString(garbageType);
        dest.writeString(garbageName);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    /**
     * Parcel rebuilds objects only through a public static field with exactly this name.
     */
    public static final Creator<DbGarbagePathEntity> CREATOR = new Creator<DbGarbagePathEntity>() {
        @Override
        public DbGarbagePathEntity createFromParcel(Parcel in) {
            return new DbGarbagePathEntity(in);
        }

        @Override
        public DbGarbagePathEntity[] newArray(int size) {
            return new DbGarbagePathEntity[size];
        }
    };
}
