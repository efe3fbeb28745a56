/*
 * Holds a gradation id, a name and a check flag, each with a setter. A caller can build an
 * instance field by field and change check without affecting the other values.
 */
package com.brabefen.zhiancloud.model;

/**
 * A gradation tag in the gradation popup, built from a ResourceGradationModel.
 */
public class ResourceGradaModel {
    private String id;
    private String gradationName;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGradationName() {
        return gradationName;
    }

    public void setGradationName(String gradationName) {
        this.gradationName = gradationName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
