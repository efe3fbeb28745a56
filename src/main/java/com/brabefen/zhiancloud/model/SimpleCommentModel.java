/*
 * Holds one page of comments in aaData. getAaData returns the stored list itself, not a copy.
 */
package com.brabefen.zhiancloud.model;

import java.util.List;

/**
 * One page of comments.
 */
public class SimpleCommentModel {
    private List<MobileResourceResGradeModel> aaData;

    public List<MobileResourceResGradeModel> getAaData() {
        return aaData;
    }
}
