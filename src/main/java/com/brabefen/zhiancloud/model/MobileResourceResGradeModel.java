/*
 * Holds the author's name and photo, the comment text and the creation time, with getters only;
 * nothing in this class sets the fields.
 */
package com.brabefen.zhiancloud.model;

/**
 * One comment on a resource.
 */
public class MobileResourceResGradeModel {
    private String creatorName;
    private String userPhoto;
    private String commentContent;
    private String createTime;

    public String getCreatorName() {
        return creatorName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
