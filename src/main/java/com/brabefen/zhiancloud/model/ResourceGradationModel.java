/*
 * A read-only gradation record with an id, a name and its grades. getBaseGrades returns the stored
 * list itself, not a copy.
 */
package com.brabefen.zhiancloud.model;

import java.util.List;

/**
 * A gradation (学段) with its grades.
 */
public class ResourceGradationModel {
    private String id;
    private String gradationName;
    private List<ResourceGradeModel> baseGrades;

    public String getId() {
        return id;
    }

    public String getGradationName() {
        return gradationName;
    }

    public List<ResourceGradeModel> getBaseGrades() {
        return baseGrades;
    }
}
