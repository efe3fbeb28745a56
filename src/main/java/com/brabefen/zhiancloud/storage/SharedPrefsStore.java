/*
 * KeyValueStore over one private SharedPreferences file, shared as a singleton; init must run
 * before put or get, since both use objects that init creates.
 */
package com.brabefen.zhiancloud.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements KeyValueStore {


    private static KeyValueStore instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor = null;
    private static String prefsName = "com.hbd.sharePreference";
    private Context context;
    private Boolean ready = false;

    private SharedPrefsStore(Context context) {
        this.context = context;
    }

    public static KeyValueStore getInstance(Context context) {
        if (instance == null) {
            // The first context passed is kept; CustomApplication passes itself.
            instance = new SharedPrefsStore(context);
        }
        return instance;
    }

    /**
     * 初始化存储器状态
     */
    @Override
    @SuppressLint("WorldWriteableFiles")
    public void init() {
        try {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            editor = prefs.edit();
            // ready becomes true only once both the preferences and an editor are obtained.
            ready = true;
        } catch (Exception e) {
            ready = false;
        }
    }

    @Override
    public Boolean isReady() {
        return ready;
    }

    @Override
    public void put(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so each put blocks until the value is
        // stored.
        editor.commit();
    }

    @Override
    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
