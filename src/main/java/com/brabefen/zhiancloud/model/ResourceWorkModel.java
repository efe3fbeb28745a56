package com.brabefen.zhiancloud.model;

/**
 * Work (homework / paper) resource info.
 */
public class ResourceWorkModel {
    private QuestionListModel paperQuestion;

    public QuestionListModel getPaperQuestion() {
        return paperQuestion;
    }
}
