/*
 * String key-value contract; CustomApplication calls init when isReady is false, and callers then
 * use put and get.
 */
package com.brabefen.zhiancloud.storage;

public interface KeyValueStore {

    /**
     * 初始化存储器
     */
    public void init();

    /**
     * 判断存储器是否已经初始化好, 便于选择下一步动作
     */
    public Boolean isReady();

    /**
     * 保存Key-Value数据
     */
    public void put(String key, String value);

    /**
     * 获取Key-Value数据
     */
    public String get(String key, String defValue);

}
