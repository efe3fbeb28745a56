package com.brabefen.zhiancloud.model;

import java.util.List;

/**
 * Response envelope whose "data" is a plain list.
 */
public class BaseListDataModel<T> {
    public List<T> data;
}
