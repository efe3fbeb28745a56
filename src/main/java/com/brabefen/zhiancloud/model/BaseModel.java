package com.brabefen.zhiancloud.model;

/**
 * Common response envelope: "code" ("0" on success), "message" and the payload "data".
 */
public class BaseModel<T> {
    public String code;
    public String message;
    public T data;
}
