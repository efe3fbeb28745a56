package com.brabefen.zhiancloud.model;

/**
 * A question paper of a work resource.
 */
public class QuestionListModel {
    private String id;

    public String getId() {
        return id;
    }
}
