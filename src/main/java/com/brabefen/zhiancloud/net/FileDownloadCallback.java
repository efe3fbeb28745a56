/*
 * Streams a successful OkHttp response body into a named file under a given directory and reports
 * through onProgress(bytes, finished, error), which subclasses implement. onResponse hands a
 * successful response to saveResponse. A transport failure, an error status or an exception while
 * saving each becomes an onProgress(0, false, true) call. While copying, progress is reported at a
 * throttled rate, followed by one call with finished set. All of this runs on the thread that
 * delivers the OkHttp callback.
 */
package com.brabefen.zhiancloud.net;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class FileDownloadCallback extends ProgressObserver implements Callback {

    private String fileName;
    private String directory;

    public FileDownloadCallback(@NonNull String directory, @NonNull String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure never reaches saveResponse, so no file is created.
        e.printStackTrace();
        onProgress(0, false,true);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            saveResponse(response);
        } else {
            // An error status saves nothing: the body is released and the failure reported.
            response.close();
            onProgress(0, false,true);
        }
    }

    private void saveResponse(Response response) {
        File dir = new File(directory);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the directory cannot be created, the failure
            // shows up when the FileOutputStream is opened and goes to the catch block.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // A name such as "../x" resolves above dir. The check runs before the output file is
            // opened, so nothing is written, and the IOException goes to the catch block as an
            // error report.
            if (!isInsideDirectory(dir, file)) {
                throw new IOException("File name resolves outside of " + dir.getPath());
            }
            fos = new FileOutputStream(file);
            long sum = 0;
            // lastTime starts at 0, so the first chunk always reports progress: elapsed is then
            // the whole epoch time in milliseconds, far above 200.
            long lastTime = 0;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                long nowTime = System.currentTimeMillis();
                long elapsed = (nowTime - lastTime);
                // report progress at most every 200 ms
                if (elapsed >= 200) {
                    onProgress(sum, false,false);
                    lastTime = System.currentTimeMillis();
                }
            }
            // After the loop, sum is the total number of bytes written, reported once with
            // finished set.
            onProgress(sum, true,false);
            fos.flush();
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
            onProgress(0, false,true);
        } finally {
            // Each close has its own try block, so a failure closing the input still lets the
            // output file be closed.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling from matching: with dir "/data/dl", "/data/dl2/f"
        // does not start with "/data/dl/" and is rejected.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
