/*
 * Gathers app-wide constants: the attachment cache directory, server result codes, request
 * parameter keys and activity request codes that other classes compare against or pass along.
 */
package com.brabefen.zhiancloud.config;

import com.brabefen.zhiancloud.utils.ImageUtils;

import java.io.File;

public class Constants {
    /**
     * Built by appending to ImageUtils.downPathRootDir; LoadOpenFile saves downloads here and
     * opens an existing file of the same name instead of downloading again.
     */
    public static final String attFilePath = ImageUtils.downPathRootDir  + "cache_att" + File.separator;

    public static final class Code {
        public static final int CODE_FAIL = 1;
        public static final int CODE_OK = 0;
        public static final int CODE_SYSTEM_ERROR = 2003;//系统繁忙
        public static final int CODE_OFF_LINE = 208;//下线
    }

    public static final class User {
        public static final String PARAM_USER_ACCOUNT = "userAccount";
        public static final String PARAM_PASSWORD = "password";
        public static final String PARAM_TOKEN = "token";
        public static final String PARAM_DEVICE_ID = "deviceId";
        public static final String PARAM_USER_ID = "userId";
    }

    //相机、拍摄和执行结果
    public static final int REQUESTCODE_TAKE_LOCAL = 1000;
    public static final int REQUESTCODE_IMAGE_VIDEO = 1001;
    public static final int REQUESTCODE_FILE = 1002;
}
