package com.brabefen.zhiancloud.model;

import java.util.List;

/**
 * A resource type with its sub types; check marks the one chosen in the type list.
 */
public class ResourceType {
    private String code;
    private String name;
    private List<ResourceType> resourceTypes;
    private boolean check;

    public ResourceType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
