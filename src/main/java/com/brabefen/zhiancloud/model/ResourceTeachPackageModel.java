/*
 * Groups a lesson package's files into six lists of ResourcePackageModel and passes them through a
 * Parcel. writeToParcel writes the six lists with writeTypedList, desigList first and
 * paperExamList last. The Parcel constructor reads them with createTypedArrayList in that same
 * order. All six lists have the same element type, so swapping two lines on either side raises no
 * error; the files would silently land in the wrong section.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Contents of a lesson package (教案课件包), one list per section.
 */
public class ResourceTeachPackageModel implements Parcelable {
    private ArrayList<ResourcePackageModel> desigList;
    private ArrayList<ResourcePackageModel> caseList;
    private ArrayList<ResourcePackageModel> coursewareList;
    private ArrayList<ResourcePackageModel> materialList;
    private ArrayList<ResourcePackageModel> paperQuestionList;
    private ArrayList<ResourcePackageModel> paperExamList;

    /**
     * A list written as null is read back as null, not as an empty list, so any getter below can
     * return null.
     */
    protected ResourceTeachPackageModel(Parcel in) {
        desigList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        caseList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        coursewareList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        materialList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        paperQuestionList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        paperExamList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
    }

    public static final Creator<ResourceTeachPackageModel> CREATOR = new Creator<ResourceTeachPackageModel>() {
        @Override
        public ResourceTeachPackageModel createFromParcel(Parcel in) {
            return new ResourceTeachPackageModel(in);
        }

        @Override
        public ResourceTeachPackageModel[] newArray(int size) {
            return new ResourceTeachPackageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(desigList);
        dest.writeTypedList(caseList);
        dest.writeTypedList(coursewareList);
        dest.writeTypedList(materialList);
        dest.writeTypedList(paperQuestionList);
        dest.writeTypedList(paperExamList);
    }

    /**
     * Each getter returns the stored list itself, so changes made by a caller are seen through
     * this object and are written by writeToParcel.
     */
    public ArrayList<ResourcePackageModel> getDesigList() {
        return desigList;
    }

    public ArrayList<ResourcePackageModel> getCaseList() {
        return caseList;
    }

    public ArrayList<ResourcePackageModel> getCoursewareList() {
        return coursewareList;
    }

    public ArrayList<ResourcePackageModel> getMaterialList() {
        return materialList;
    }

    public ArrayList<ResourcePackageModel> getPaperQuestionList() {
        return paperQuestionList;
    }

    public ArrayList<ResourcePackageModel> getPaperExamList() {
        return paperExamList;
    }
}
