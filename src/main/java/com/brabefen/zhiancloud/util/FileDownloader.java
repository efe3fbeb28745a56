/*
 * Downloads a file by URL into the attachment cache directory and opens it in a viewer app chosen
 * by MIME type. download checks the storage permission and validates the target path. It then
 * opens a cached copy, or shows a spinner and calls startDownload. startDownload queues an OkHttp
 * call whose FileDownloadCallback saves the body. The callback closes the spinner on finish or
 * error, and its response handler then opens targetFile. Dismissing the spinner cancels the call.
 */
package com.brabefen.zhiancloud.util;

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

import com.brabefen.zhiancloud.net.FileDownloadCallback;
import com.brabefen.zhiancloud.net.ProgressClientFactory;
import com.brabefen.zhiancloud.net.ProgressListener;
import com.brabefen.zhiancloud.storage.CachePaths;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {



    /**
     * Used for the permission request, which casts it to Activity, and also for the dialog, the
     * toasts and starting the viewer.
     */
    Context context;
    /**
     * Created lazily by download and set back to null by dismissProgress, so a download after a
     * dismissed one builds a new dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Overwritten by each download call; the response handler in startDownload opens whatever it
     * holds when the response arrives.
     */
    private File targetFile;
    private String pendingPath = "";
    private boolean cancelable = true;
    private boolean downloading = false;

    /**
     * Both storage permissions are requested together, though download checks only write access.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    //存放各种文件类型的后缀名
    private final String[][] mimeTable = {
            {".3gp", "video/3gpp","video"}, {".apk", "application/vnd.android.package-archive","unknown"},
            {".asf", "video/x-ms-asf","unknown"}, {".avi", "video/x-msvideo","video"},
            {".bin", "application/octet-stream","unknown"}, {".bmp", "image/bmp","image"},
            {".c", "text/plain","doc"}, {".class", "application/octet-stream","unknown"},
            {".conf", "text/plain","doc"}, {".cpp", "text/plain","doc"},
            {".doc", "application/msword","doc"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document","doc"},
            {".xls", "application/vnd.ms-excel","excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","excel"},
            {".exe", "application/octet-stream","unknown"},
            {".gif", "image/gif","image"}, {".gtar", "application/x-gtar","unknown"},
            {".gz", "application/x-gzip","unknown"},
            {".h", "text/plain","doc"},
            {".htm", "text/html","doc"},
            {".html", "text/html","doc"},
            {".jar", "application/java-archive","unknown"},
            {".java", "text/plain","doc"},
            {".jpeg", "image/jpeg","image"},
            {".jpg", "image/jpeg","image"},
            {".js", "application/x-javascript","unknown"},
            {".log", "text/plain","doc"},
            {".m3u", "audio/x-mpegurl","video"},
            {".m4a", "audio/mp4a-latm","video"},
            {".m4b", "audio/mp4a-latm","video"},
            {".m4p", "audio/mp4a-latm","video"},
            {".m4u", "video/vnd.mpegurl","video"},
            {".m4v", "video/x-m4v","video"},
            {".mov", "video/quicktime","video"},
            {".mp2", "audio/x-mpeg","video"},
            {".mp3", "audio/x-mpeg","video"}, {".mp4", "video/mp4","video"},
            {".mpc", "application/vnd.mpohun.certificate","video"},
            {".mpe", "video/mpeg","video"}, {".mpeg", "video/mpeg","video"},
            {".mpg", "video/mpeg","video"}, {".mpg4", "video/mp4","video"},
            {".mpga", "audio/mpeg","video"}, {".msg", "application/vnd.ms-outlook","video"},
            {".ogg", "audio/ogg","video"},
            {".pdf", "application/pdf","pdf"},
            {".png", "image/png","image"},
            {".pps", "application/vnd.ms-powerpoint","unknown"},
            {".ppt", "application/vnd.ms-powerpoint","ppt"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation","ppt"},
            {".prop", "text/plain","doc"}, {".rc", "text/plain","doc"},
            {".rmvb", "audio/x-pn-realaudio","video"},
            {".rtf", "application/rtf","unknown"},
            {".sh", "text/plain","doc"},
            {".tar", "application/x-tar","unknown"},
            {".tgz", "application/x-compressed","unknown"},
            {".txt", "text/plain","doc"},
            {".wav", "audio/x-wav","video"},
            {".wma", "audio/x-ms-wma","video"},
            {".wmv", "video/x-ms-wmv","video"},
            {".wps", "application/vnd.ms-works","unknown"},
            {".xml", "text/plain","doc"}, {".z", "application/x-compress","unknown"},
            {".zip", "application/x-zip-compressed","unknown"}, {"", "*/*","unknown"}, };



    public FileDownloader(Context context) {
        this.context = context;

    }

    public void download(String url, String fileName) {
        // Without write permission, the request is started and the method returns without
        // downloading; download must be called again after the user grants it.
        if (!PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermissions(context, 1, permissions);
            return;
        }
        // ensureDir returns null when external storage is not mounted; the containment check below
        // runs only when a directory was obtained.
        File dir = StorageUtils.ensureDir(CachePaths.attachCachePath);
        this.targetFile = new File(dir, fileName);
        // A fileName such as "../x" resolves above the cache directory and is refused with the
        // failure toast.
        if (dir != null && !isInsideDirectory(dir, this.targetFile)) {
            ToastUtils.showToast(context, "下载失败...");
            return;
        }
        // An existing file with the same name counts as already downloaded and is opened directly,
        // with no size or content check.
        if (this.targetFile.exists()) {
            openFile(this.targetFile);
        } else {
            if (progressDialog == null) progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // A back press dismisses the dialog, and the dismiss listener set in startDownload
            // then cancels the call.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("正在下载……");
            progressDialog.show();
            startDownload(url, dir,fileName);
        }
    }

    /**
     * Same canonical-path prefix test as in FileDownloadCallback, except that an IOException while
     * resolving counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Clearing the field lets the next download create a new dialog instead of reusing a dismissed
     * one.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void openFile(File file){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMimeType(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(context,"com.brabefen.quanzhi.fileProvider",file);
            // setFlags replaces all flags, so it comes before addFlags; NEW_TASK lets
            // startActivity work from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri,type);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the MIME type.
            ToastUtils.showToast(context, "未找到相应软件");
        }
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    private String getMimeType(File file) {
        String type = "*/*";
        String fName = file.getName();
        //获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        if(dotIndex < 0){
            return type;
        }
        /* 获取文件的后缀名*/
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if(end == ""){
            return type;
        }
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for(int i=0;i<mimeTable.length;i++){
            // The scan does not stop at a match, so a later row with the same suffix would win
            // over an earlier one.
            if(end.equals(mimeTable[i][0])){
                type = mimeTable[i][1];
            }
        }
        return type;
    }

    public void startDownload(final String url, final File dir, final String fileName) {
        // The listener given to the client only logs byte counts; the dialog is a spinner, so no
        // percentage is shown.
        final Call downloadCall = ProgressClientFactory.createClient(
                new ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        Log.i("TAG", "percent=" + bytesRead + " long= " + contentLength);
                    }
                })
                .newCall(new Request.Builder().tag(this).url(url).build());
        // Dismissal by the user or by dismissProgress cancels the call.
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    downloadCall.cancel();
                }
            });
        }

        downloadCall.enqueue(new FileDownloadCallback(dir.getAbsolutePath(), fileName) {
            @Override
            public void onProgress(long progress, boolean isFinished, boolean hasError) {
                // On error the method returns early, so the finished branch is not reached.
                if (hasError) {
                    ToastUtils.showToast(context, "下载失败...");
                    downloadCall.cancel();
                    dismissProgress();
                    return;
                }

                // Intermediate calls, with isFinished false, do nothing here.
                if (isFinished) {
                    downloadCall.cancel();
                    dismissProgress();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // super.onResponse writes the whole body before it returns, so openFile runs after
                // the save attempt has ended.
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    openFile(targetFile);
                }
            }
        });
    }



}
