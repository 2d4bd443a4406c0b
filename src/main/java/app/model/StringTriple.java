/*
 * Holds three strings and lets them travel through a Parcel. writeToParcel writes first, second
 * and third in that order, and the Parcel constructor, which CREATOR calls, reads them back in the
 * same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StringTriple implements Parcelable {
    public String first;
    public String second;
    public String third;

    public StringTriple(String first, String second) {
        // The third string becomes an empty string rather than null when only two are given.
        this(first, second, "");
    }

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Reads must stay in the same order as the writes in writeToParcel, or the values land in the
     * wrong fields.
     */
    public StringTriple(Parcel in) {
        first = in.readString();
        second = in.readString();
        third = in.readString();
    }

    public static final Creator<StringTriple> CREATOR = new Creator<StringTriple>() {
        @Override
        public StringTriple createFromParcel(Parcel in) {
            return new StringTriple(in);
        }

        @Override
        public StringTriple[] newArray(int size) {
            // Returns an array of the given length whose slots are all null.
            return new StringTriple[size];
        }
    };

    public String getThird() {
        return third;
    }

    public String getSecond() {
        return second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.first);
        dest.writeString(this.second);
        dest.writeString(this.third);
    }
}
