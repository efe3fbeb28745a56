package com.brabefen.zhiancloud.model;

import java.util.List;

/**
 * One page of resources: the rows, the page number and the page count.
 */
public class SimplePageModel {
    private List<MobileResourceInfoModel> aaData;
    private int number;
    private int totalPages;

    public List<MobileResourceInfoModel> getAaData() {
        return aaData;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
