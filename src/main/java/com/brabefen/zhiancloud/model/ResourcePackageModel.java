/*
 * Describes one file entry and passes it between components as a Parcelable. An entry can be
 * created empty and filled through setters, or rebuilt from a Parcel by the protected constructor.
 * writeToParcel writes six strings, then the long fileSize, then the check byte. The Parcel
 * constructor reads them back in that order, so any change on one side must be matched on the
 * other.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a resource package; check marks the item chosen in the package list.
 */
public class ResourcePackageModel implements Parcelable {
    private String id;
    private String title;
    private String suffix;
    private String fileId;
    private String groupCode;
    private String typeCode;
    private long fileSize;
    private boolean check;

    /**
     * Creates an empty entry for callers to fill through setters; until then, every field is null,
     * 0 or false.
     */
    public ResourcePackageModel() {
    }

    protected ResourcePackageModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        suffix = in.readString();
        fileId = in.readString();
        groupCode = in.readString();
        typeCode = in.readString();
        fileSize = in.readLong();
        // check was written as one byte, 1 or 0; any non-zero byte reads back as true.
        check = in.readByte() != 0;
    }

    /**
     * Also used by MobileResourceInfoModel and ResourceTeachPackageModel to rebuild their typed
     * lists of entries.
     */
    public static final Creator<ResourcePackageModel> CREATOR = new Creator<ResourcePackageModel>() {
        @Override
        public ResourcePackageModel createFromParcel(Parcel in) {
            return new ResourcePackageModel(in);
        }

        @Override
        public ResourcePackageModel[] newArray(int size) {
            return new ResourcePackageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(suffix);
        dest.writeString(fileId);
        dest.writeString(groupCode);
        dest.writeString(typeCode);
        dest.writeLong(fileSize);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * typeCode has a getter but no setter; inside this class, only the Parcel constructor assigns
     * it.
     */
    public String getTypeCode() {
        return typeCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
