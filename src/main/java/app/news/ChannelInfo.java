/*
 * Carries a tab's title and channel id and lets them travel in a Parcel. The Parcel constructor
 * reads a string and then an int, matching the order used by writeToParcel; both must change
 * together, or the fields are read misaligned.
 */
package app.news;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelInfo implements Parcelable {
    public String title;
    public int channelId;

    public ChannelInfo(){}

    public ChannelInfo(String title, int channelId) {
        this.title = title;
        this.channelId = channelId;
    }

    public ChannelInfo(Parcel in) {
        title = in.readString();
        channelId = in.readInt();
    }


    /**
     * Used by Android to rebuild instances from a Parcel.
     */
    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(channelId);
    }
}
