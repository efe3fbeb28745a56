// Stand-in for the imagepicker library's MediaFile: a Parcelable holding one chosen file's path.
package com.lcw.library.imagepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {
    /**
     * Holds only the path; the library's MediaFile also has MIME type, folder, duration and date.
     */
    private String path;

    public MediaFile() {
    }

    protected MediaFile(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
