package com.brabefen.zhiancloud.model;

/**
 * Response envelope whose "code" is read as a number (0 on success).
 */
public class BaseCodeIntModel<T> {
    public int code;
    public String message;
    public T data;
}
