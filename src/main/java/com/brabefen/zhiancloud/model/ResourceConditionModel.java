package com.brabefen.zhiancloud.model;

/**
 * A filter condition tag (free, paid, recommended...).
 */
public class ResourceConditionModel {
    public String name;
    public String code;
    public boolean isCheck;

    public ResourceConditionModel(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
