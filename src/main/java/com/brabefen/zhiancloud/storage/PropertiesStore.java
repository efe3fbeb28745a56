/*
 * Key-value store backed by a private config.properties file, held in memory after the first read.
 * init copies every entry from the classpath resource /assets/config.properties into that cache
 * and saves it with an assetsload flag, which isReady reads back. Each put rewrites the whole
 * file.
 */
package com.brabefen.zhiancloud.storage;

import android.content.Context;

import com.brabefen.zhiancloud.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesStore implements KeyValueStore {


    private static PropertiesStore instance;
    private Context context;
    //资源文件属性读写
    private String assetsPath = "/assets/config.properties";
    //文件属性读写
    private String fileName = "config.properties";

    private Properties cache;

    /**
     * 构造
     */
    private PropertiesStore(Context context) {
        this.context = context;
    }

    /**
     * 单例方式获取
     */
    public static PropertiesStore getInstance(Context context) {
        // The first caller's context is kept for all later file access.
        if (instance == null) {
            instance = new PropertiesStore(context);
        }
        return instance;
    }

    /**
     * 加载属性文件
     */
    @Override
    public void init() {
        Properties properties = new Properties();
        // A missing resource gives null; the flag is still saved, so init is not retried.
        InputStream ins = PropertiesStore.class.getResourceAsStream(assetsPath);
        try {
            if (ins != null) {
                properties.load(ins);
                // Each value is copied into the file-backed cache, which putBoolean below saves
                // together with the assetsload flag.
                Enumeration<?> names = properties.propertyNames();
                if (names.hasMoreElements()) {
                    while (names.hasMoreElements()) {
                        String name = (String) names.nextElement();
                        String value = properties.getProperty(name);
                        getProperties().setProperty(name, value);
                    }
                }
            }
            putBoolean("assetsload", true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(ins);
        }
    }

    /**
     * 是否已加载过属性文件
     */
    @Override
    public Boolean isReady() {
        // Boolean.valueOf is true only for the text true in any letter case, so an absent flag
        // reads as false.
        return getBoolean("assetsload", false);
    }

    /**
     * 设值，因是属性文件，设值须调用此方法
     */
    public void setAndSave(String key, String value) {
        // Null values are skipped because Properties rejects them; each accepted value triggers a
        // full save.
        if (value != null) {
            Properties ps = getProperties();
            ps.setProperty(key, value);
            saveToFile(ps);
        }
    }

    /**
     * 取得属性集
     */
    private Properties getProperties() {
        // Loaded once; later reads and writes go through this in-memory copy.
        if (cache == null) {
            cache = loadFromFile();
        }
        return cache;
    }

    /**
     * 从文件中加载属性集
     */
    private Properties loadFromFile() {
        Properties properties = new Properties();
        InputStream input = null;
        try {
            input = context.openFileInput(fileName);
            // A missing file raises FileNotFoundException, which is an IOException, so the result
            // is then an empty set.
            properties.load(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(input);
        }
        return properties;
    }

    /**
     * 保存属性集到文件
     */
    private void saveToFile(Properties ps) {
        OutputStream output = null;
        try {
            // MODE_PRIVATE replaces the file, so ps must hold every entry; that is why callers
            // pass the full cache.
            output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ps.store(output, null);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(output);
        }
    }

    @Override
    public void put(String key, String value) {
        setAndSave(key, value);
    }

    public void putBoolean(String key, Boolean value) {
        // Stored as the text true or false, which getBoolean parses back.
        put(key, String.valueOf(value));
    }

    public String getString(String key, String defValue) {
        Properties ps = getProperties();
        return ps.getProperty(key, defValue);
    }

    @Override
    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public boolean getBoolean(String key, Boolean defValue) {
        try {
            return Boolean.valueOf(get(key, ""));
        } catch (Exception e) {
            return defValue;
        }
    }
}
