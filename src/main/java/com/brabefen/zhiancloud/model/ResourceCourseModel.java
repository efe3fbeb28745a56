/*
 * Holds a course code and display name, both read-only, plus a check flag, the only field with a
 * setter.
 */
package com.brabefen.zhiancloud.model;

/**
 * A course (学科) of a grade.
 */
public class ResourceCourseModel {
    private String code;
    private String cnName;
    private boolean check;

    public String getCode() {
        return code;
    }

    public String getCnName() {
        return cnName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
