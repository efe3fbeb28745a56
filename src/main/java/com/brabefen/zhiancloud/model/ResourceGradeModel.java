/*
 * Holds a read-only grade id and name, plus a check flag, the only field with a setter.
 */
package com.brabefen.zhiancloud.model;

/**
 * A grade (年级) of a gradation.
 */
public class ResourceGradeModel {
    private String id;
    private String gradeName;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getGradeName() {
        return gradeName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
