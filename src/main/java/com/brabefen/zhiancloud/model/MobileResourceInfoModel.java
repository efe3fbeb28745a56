/*
 * Holds one resource record and passes it between Android components as a Parcelable. The
 * protected Parcel constructor and writeToParcel handle the same fields in the same order with
 * matching types. A Parcel stores no field names, so adding, removing or moving a field on only
 * one side shifts every later read. All fields are read-only through getters except check, which
 * has the class's only setter.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A resource as the resource lists and detail requests return it. A resource package carries its
 * files in resourceInfoList, a lesson package its sections in resourcePrepare. check marks rows
 * chosen in the download list.
 */
public class MobileResourceInfoModel implements Parcelable {
    private String id;
    private String title;
    private String suffix;
    private String fileId;
    private String groupCode;
    private String typeCode;
    private String gradeName;
    private String courseName;
    private String chapterName;
    private float commentScore;
    private String prepareCover;
    private long fileSize;
    private int schoolAudit;
    private int districtAudit;
    private int downloadCount;
    private int collectCount;
    private String creatorName;
    private String createAvatar;
    private String createTime;
    private String downloadId;
    private List<ResourcePackageModel> resourceInfoList;
    private ResourceTeachPackageModel resourcePrepare;
    private boolean check;

    /**
     * Reads values back in exactly the order writeToParcel wrote them. For example, commentScore
     * is the tenth value, after nine strings, and must be read with readFloat because it was
     * written with writeFloat.
     */
    protected MobileResourceInfoModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        suffix = in.readString();
        fileId = in.readString();
        groupCode = in.readString();
        typeCode = in.readString();
        gradeName = in.readString();
        courseName = in.readString();
        chapterName = in.readString();
        commentScore = in.readFloat();
        prepareCover = in.readString();
        fileSize = in.readLong();
        schoolAudit = in.readInt();
        districtAudit = in.readInt();
        downloadCount = in.readInt();
        collectCount = in.readInt();
        creatorName = in.readString();
        createAvatar = in.readString();
        createTime = in.readString();
        downloadId = in.readString();
        // createTypedArrayList is the counterpart of writeTypedList. A list written as null comes
        // back as null, and each element is rebuilt through ResourcePackageModel.CREATOR.
        resourceInfoList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        // readParcelable needs ResourceTeachPackageModel's class loader to find that class's
        // CREATOR. Paired with writeParcelable, it also restores a null resourcePrepare as null.
        resourcePrepare = in.readParcelable(ResourceTeachPackageModel.class.getClassLoader());
        // The flag is stored as a single byte; 1 and any other non-zero byte read back as true.
        check = in.readByte() != 0;
    }

    /**
     * Android rebuilds single objects and arrays of this type through this static field; the
     * Parcelable contract requires it to be public, static and named CREATOR.
     */
    public static final Creator<MobileResourceInfoModel> CREATOR = new Creator<MobileResourceInfoModel>() {
        @Override
        public MobileResourceInfoModel createFromParcel(Parcel in) {
            return new MobileResourceInfoModel(in);
        }

        @Override
        public MobileResourceInfoModel[] newArray(int size) {
            return new MobileResourceInfoModel[size];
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
        dest.writeString(gradeName);
        dest.writeString(courseName);
        dest.writeString(chapterName);
        dest.writeFloat(commentScore);
        dest.writeString(prepareCover);
        dest.writeLong(fileSize);
        dest.writeInt(schoolAudit);
        dest.writeInt(districtAudit);
        dest.writeInt(downloadCount);
        dest.writeInt(collectCount);
        dest.writeString(creatorName);
        dest.writeString(createAvatar);
        dest.writeString(createTime);
        dest.writeString(downloadId);
        dest.writeTypedList(resourceInfoList);
        dest.writeParcelable(resourcePrepare, flags);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getFileId() {
        return fileId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public float getCommentScore() {
        return commentScore;
    }

    public String getPrepareCover() {
        return prepareCover;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getSchoolAudit() {
        return schoolAudit;
    }

    public int getDistrictAudit() {
        return districtAudit;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreateAvatar() {
        return createAvatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public List<ResourcePackageModel> getResourceInfoList() {
        return resourceInfoList;
    }

    public ResourceTeachPackageModel getResourcePrepare() {
        return resourcePrepare;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * The only setter in the class. The changed flag stays on this object and travels with it when
     * it is parcelled.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
