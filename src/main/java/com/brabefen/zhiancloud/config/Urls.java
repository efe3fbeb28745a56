/*
 * Builds server and local storage locations from one host string: each endpoint constant
 * concatenates IP, BASE_URL or FILE_URL, so changing IP moves them together.
 */
package com.brabefen.zhiancloud.config;

import android.os.Environment;

import java.io.File;

public class Urls {

    public static final String IP = "http://portal.example/";
    public static final String BASE_URL = IP + "gateway/";

    //用户协议
    public static final String USER_AGREE_URL= IP+"User_agreement/";
    //注册页地址
    public static final String WEB_URL= IP+"zhiancloud/pages/register/index";
    //文件pdf地址
    public static final String FILE_PDF= BASE_URL+"zuul/filesystem/simplePlayer/";
    //文件地址
    public static final String FILE_URL= BASE_URL+"zuul/filesystem/";
    //缩略图地址
    public static final String FILE_THUMBNAIL= FILE_URL+"file/thumbnail/";
    public static final String FILE_DOWNLOAD = FILE_URL+"file/download/";
    public static final String VIDEO_URL = FILE_URL+"file/m3u8/";

    /**
     * Not final, but crashPath is computed from it once at class initialization, so reassigning it
     * later does not move crashPath.
     */
    public static String downPathRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZhiAnCloud" + File.separator;
    public static final String crashPath = downPathRootDir + "logs" + File.separator;
}
