/*
 * Application entry point that keeps static handles to itself and its context, installs MultiDex
 * before anything else runs, and registers a crash callback after AppLifecycle is initialised. It
 * also chooses which KeyValueStore backs settings: selectStorage hands out the shared singleton
 * for a type code and initialises it on first use, and getStorage fixes that choice to the
 * SharedPreferences store.
 */
package com.brabefen.zhiancloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.brabefen.zhiancloud.crash.AbstractCrashHandler;
import com.brabefen.zhiancloud.crash.CrashHandlerManager;
import com.brabefen.zhiancloud.net.AppLifecycle;
import com.brabefen.zhiancloud.storage.KeyValueStore;
import com.brabefen.zhiancloud.storage.PropertiesStore;
import com.brabefen.zhiancloud.storage.SharedPrefsStore;
import com.brabefen.zhiancloud.util.ActivityStack;

import cwj.androidfilemanage.base.BaseApplication;

public class CustomApplication extends BaseApplication {
    private static Context appContext;

    private static Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;
    private static int imageQuality = 100;
    private static int cacheSize = 10 * 1024 * 1024;
    public KeyValueStore storage;
    private int storageType = 0;
    private static CustomApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static references are set here, so getInstance, getApplication and getAppContext return
        // null if called before onCreate.
        instance = this;
        appContext = getApplicationContext();
        initCrashHandler();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so classes in secondary dex files can load
        // before onCreate touches them.
        MultiDex.install(this);
    }

    private void initCrashHandler() {
        AppLifecycle.init();
        AbstractCrashHandler crashHandler = new AbstractCrashHandler(this) {
            @Override
            public void onCrash(Thread thread, Throwable ex) {
                ActivityStack.getInstance().finishAll();
                Log.d("MyApplication", "thead:" + Thread.currentThread().getName());
            }
        };

        CrashHandlerManager.getInstance().setCallback(crashHandler)
                .init(this);


    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 选择使用哪种存储方式
     */
    public KeyValueStore selectStorage(int type) {
        // Type 0 picks the SharedPreferences store; 1 and every other value fall through to the
        // properties store.
        if (type == 0)
            storage = SharedPrefsStore.getInstance(this);
        else if (type == 1)
            storage = PropertiesStore.getInstance(this);
        else
            storage = PropertiesStore.getInstance(this);
        // Init runs only when the singleton reports not ready, so repeated calls reuse the loaded
        // state.
        if (!storage.isReady()) {
            storage.init();
        }
        return storage;
    }

    /**
     * 选用SharedPreferences存储并返回
     */
    public KeyValueStore getStorage() {
        return selectStorage(0);
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    public static Context getApplication() {
        return instance;
    }
}
