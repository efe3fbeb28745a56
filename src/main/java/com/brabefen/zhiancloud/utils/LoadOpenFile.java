/*
 * Downloads an attachment into the local cache directory unless it is already there, then hands it
 * to another app through an ACTION_VIEW intent. load checks storage write permission, then either
 * opens the cached file or shows a spinner dialog and calls downLoadFile. downLoadFile enqueues an
 * OkHttp call with a StreamProgressDialogCallback given the target directory and name. That
 * callback dismisses the dialog when the download is done or fails, and opens saveFile after a
 * successful response. openFile picks a MIME type from the extension and uses a FileProvider
 * content URI on Android N and later, a file URI before that. saveFile and mSaveDialog are shared
 * between load and the callback, so overlapping load calls on one instance share them.
 */
package com.brabefen.zhiancloud.utils;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.brabefen.zhiancloud.config.Constants;
import com.brabefen.zhiancloud.retrofit.HttpClientHelper;
import com.brabefen.zhiancloud.retrofit.ProgressResponseListener;
import com.brabefen.zhiancloud.retrofit.StreamProgressDialogCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 附件加载打开
 */

public class LoadOpenFile {
    /**
     * Used for the dialog, permission checks, toasts, FileProvider lookups and startActivity.
     */
    Context mContext;

    private String numFileSize = "";
    private long fileSize;
    private String downSize;
    /**
     * Set by load to cache directory plus fileName; the download callback later opens this same
     * File.
     */
    private File saveFile;
    private boolean downSucceed = true;

    public LoadOpenFile(Context context) {
        this.mContext = context;
    }

    public LoadOpenFile(Context context, long fileSize) {
        this.mContext = context;
        this.fileSize = fileSize;
    }

    /**
     * Created lazily in load and set back to null in dismissProgress, so a download after a
     * dismissal gets a fresh dialog; downLoadFile attaches its dismiss listener to it.
     */
    ProgressDialog mSaveDialog;
    private boolean toServerDown = false;

    /**
     * Both storage permissions are requested together, although load checks only
     * WRITE_EXTERNAL_STORAGE before going on.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };


    public void load(final String url, final String fileName) {
        // Without write permission it requests both permissions with request code 1 and returns;
        // nothing here resumes the download, so the caller must call load again after the grant.
        if (!PermissionTool.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionTool.getPermissions(mContext, 1, requiredPermissions);
            return;
        }
        File path = ImageUtils.getFullDownPathFile(Constants.attFilePath);
        saveFile = new File(path, fileName);
        // An existing file with this name is opened as is, without contacting the server.
        if (!saveFile.exists()) {
            if (mSaveDialog == null) {
                mSaveDialog = new ProgressDialog(mContext);
            }
            mSaveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelable, so the back key dismisses the dialog, which fires the dismiss listener
            // set in downLoadFile and cancels the call.
            mSaveDialog.setCancelable(true);
            mSaveDialog.setMessage("正在下载……");
            // The dialog is created and shown before downLoadFile runs, so mSaveDialog is non-null
            // when that method attaches its dismiss listener.
            mSaveDialog.show();
            downLoadFile(url, path, fileName);
        } else {
            //打开
            openFile(saveFile);
        }
    }
    /**
     * Clears the field after dismissing so load builds a new dialog next time; dismiss also fires
     * the listener that cancels the call.
     */
    private void dismissProgress() {
        if (mSaveDialog != null && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
            mSaveDialog = null;
        }
    }
    /**
     * Opens an APK with the package-archive MIME type. On N and later the file must sit in a path
     * the com.brabefen.quanzhi.fileProvider provider exposes, or FileProvider.getUriForFile throws
     * IllegalArgumentException. Unlike openFile, it does not catch ActivityNotFoundException.
     */
    public void openApkFile(File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(mContext,
                    "com.brabefen.quanzhi.fileProvider", f);
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
    public void openFile(File f) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(mContext,
                    "com.brabefen.quanzhi.fileProvider", f);
            // setFlags replaces all flags, so it must run before addFlags; in the reverse order
            // the read-URI grant would be wiped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, type);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(f),type);
        }
        // If no installed app handles the MIME type, a toast is shown instead of the exception
        // reaching the caller.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortMessage(mContext,"未找到相应软件");
        }
    }

    /**
     * Makes the same N-or-later choice as openFile, but goes through the application context and
     * throws NullPointerException when the context or file is null.
     */
    private static Uri getUriForFile(Context context, File file) {

        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.brabefen.quanzhi.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Encodes the name as UTF-8 for a URL, e.g. "a b.pdf" becomes "a+b.pdf"; if the encoding is
     * unsupported, the name is returned unchanged.
     */
    public String getFileName(String filename) {
        try {
            return URLEncoder.encode(filename, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * 音频文件——".mp3 .vqf .wma .aac .m4a .au .ra  .mid .mod .midi  .m3u .aif .aiff"
     * 视频文件——".mov .avi .wmv .mpg .asf .mkv rm .rmvb .flv .mp4"
     * 图像文件——".bmp .jpg .gif .png .psd .eps .tiff .pcx .iff .thm .mag .pct" (Adobe公司的Photoshop的文件格式是PSD和EPS)
     * 3D模型——".max .mb .dwg .dxf .w3d 3ds .xsi .x .B3D .mdl" (3D MAX格式的文件格式是MAX)
     * 网址链接——".url .htm .html"
     * html网址链接可以是网站的相对地址
     * 脚本文件——".vbs .bat .js"
     * 可执行程式——".exe .com .dll .drv .vxd .sys .ocx"
     * 压缩文件——".zip .rar .cab .arj .iso .lzh .arc .tar .gz .ace"
     * 文书文件——".txt .ini .inf .wri .doc .docx .xls .ppt .pdf"
     */
    private final String[][] MIME_MapTable = {
            // {后缀名， MIME类型， 文件类别}
            {".3gp", "video/3gpp", "video"},
            {".apk", "application/vnd.android.package-archive", "unknown"},
            {".asf", "video/x-ms-asf", "unknown"},
            {".avi", "video/x-msvideo", "video"},
            {".bin", "application/octet-stream", "unknown"},
            {".bmp", "image/bmp", "image"},
            {".c", "text/plain", "doc"},
            {".class", "application/octet-stream", "unknown"},
            {".conf", "text/plain", "doc"},
            {".cpp", "text/plain", "doc"},
            {".doc", "application/msword", "doc"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "doc"},
            {".xls", "application/vnd.ms-excel", "excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "excel"},
            {".exe", "application/octet-stream", "unknown"},
            {".gif", "image/gif", "image"},
            {".gtar", "application/x-gtar", "unknown"},
            {".gz", "application/x-gzip", "unknown"},
            {".h", "text/plain", "doc"},
            {".htm", "text/html", "doc"},
            {".html", "text/html", "doc"},
            {".jar", "application/java-archive", "unknown"},
            {".java", "text/plain", "doc"},
            {".jpeg", "image/jpeg", "image"},
            {".jpg", "image/jpeg", "image"},
            {".js", "application/x-javascript", "unknown"},
            {".log", "text/plain", "doc"},
            {".m3u", "audio/x-mpegurl", "video"},
            {".m4a", "audio/mp4a-latm", "video"},
            {".m4b", "audio/mp4a-latm", "video"},
            {".m4p", "audio/mp4a-latm", "video"},
            {".m4u", "video/vnd.mpegurl", "video"},
            {".m4v", "video/x-m4v", "video"},
            {".mov", "video/quicktime", "video"},
            {".mp2", "audio/x-mpeg", "video"},
            {".mp3", "audio/x-mpeg", "video"},
            {".mp4", "video/mp4", "video"},
            {".mpc", "application/vnd.mpohun.certificate", "video"},
            {".mpe", "video/mpeg", "video"},
            {".mpeg", "video/mpeg", "video"},
            {".mpg", "video/mpeg", "video"},
            {".mpg4", "video/mp4", "video"},
            {".mpga", "audio/mpeg", "video"},
            {".msg", "application/vnd.ms-outlook", "video"},
            {".ogg", "audio/ogg", "video"},
            {".pdf", "application/pdf", "pdf"},
            {".png", "image/png", "image"},
            {".pps", "application/vnd.ms-powerpoint", "unknown"},
            {".ppt", "application/vnd.ms-powerpoint", "ppt"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "ppt"},
            {".prop", "text/plain", "doc"},
            {".rc", "text/plain", "doc"},
            {".rmvb", "audio/x-pn-realaudio", "video"},
            {".rtf", "application/rtf", "unknown"},
            {".sh", "text/plain", "doc"},
            {".tar", "application/x-tar", "unknown"},
            {".tgz", "application/x-compressed", "unknown"},
            {".txt", "text/plain", "doc"},
            {".wav", "audio/x-wav", "video"},
            {".wma", "audio/x-ms-wma", "video"},
            {".wmv", "video/x-ms-wmv", "video"},
            {".wps", "application/vnd.ms-works", "unknown"},
            {".xml", "text/plain", "doc"},
            {".z", "application/x-compress", "unknown"},
            {".zip", "application/x-zip-compressed", "unknown"},
            {"", "*/*", "unknown"}
    };

    /**
     * 根据文件后缀名获得对应的MIME类型。
     * @param file
     */
    private String getMIMEType(File file) {

        String type = "*/*";
        String fName = file.getName();
        //获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        /* 获取文件的后缀名*/
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "") return type;
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for (int i = 0; i < MIME_MapTable.length; i++) {
            if (end.equals(MIME_MapTable[i][0]))
                type = MIME_MapTable[i][1];
        }
        return type;
    }


    public void downLoadFile(final String url, final File path, final String fileName) {
        // The progress listener only logs bytes read and content length; the request is tagged
        // with this instance.
        final Call call = HttpClientHelper.addProgressResponseListener(new ProgressResponseListener() {
            @Override
            public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                Log.i("TAG","percent="+bytesRead+" long= "+contentLength);
            }
        }).newCall(new Request.Builder().tag(this).url(url).build());
        // Only when load has created a dialog: dismissing it, by the user or by dismissProgress,
        // cancels the call.
        if (mSaveDialog != null) {
            mSaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    call.cancel();
                }
            });
        }
        call.enqueue(new StreamProgressDialogCallback(path.getAbsolutePath(),fileName){
            @Override
            public void downloadProgress(long total, boolean done,boolean failed) {
                // A failure shows a toast; both failure and completion cancel the call and close
                // the dialog.
                if (failed) {
                    ToastUtil.showShortMessage(mContext,"下载失败..." );
                    call.cancel();
                    dismissProgress();
                }else if (done) {
                    call.cancel();
                    dismissProgress();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call,response);
                // Runs after the superclass has handled the response; only a 2xx status opens
                // saveFile, the File that load set.
                if (response.isSuccessful()) {
                    openFile(saveFile);
                }
            }
        });
    }
}
