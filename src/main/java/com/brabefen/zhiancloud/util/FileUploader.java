/*
 * Uploads a file to the file-system service in 1 MiB chunks, sent one after another under a random
 * session id. uploadFile computes the chunk count and sends chunk 0. Each successful response
 * triggers the next chunk. After the last chunk, or on a failure, the listener gets the server
 * result or null. result and the counters are instance fields shared by all uploads on the same
 * instance.
 */
package com.brabefen.zhiancloud.util;

import android.app.Activity;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.model.UploadModel;
import com.brabefen.zhiancloud.net.ApiService;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.storage.KeyValueStore;

import cwj.androidfilemanage.util.ChunkReader;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class FileUploader {

    private int CHUNK_SIZE = 1024 * 1024;
    private int chunkIndex = 0;
    private int chunkCount = 0;
    private Activity activity;
    private UploadModel.ResultBean result;
    private KeyValueStore prefs;

    /**
     * Must be set before the last chunk finishes or any chunk fails, since both paths call it;
     * uploadWithListener sets it first.
     */
    public UploadListener listener;

    public FileUploader(Activity activity) {
        this.activity = activity;
        prefs = ((CustomApplication) activity.getApplication()).getStorage();
    }

    public void uploadFile(File file) {
        chunkIndex = 0;
        chunkCount = 0;
        // Ceiling division: 2,621,440 bytes gives 2 full chunks plus 1, so 3, and exactly
        // 1,048,576 bytes gives 1. An empty file gives 0, yet chunk 0 is still sent, and the
        // upload ends after it.
        if (file.length() % CHUNK_SIZE == 0) {
            chunkCount = (int) (file.length() / CHUNK_SIZE);
        } else {
            chunkCount = (int) (file.length() / CHUNK_SIZE) + 1;
        }

        // One session id ties all chunks of this file together on the server.
        String sessionId = String.valueOf(UUID.randomUUID());
        uploadChunk(chunkCount, chunkIndex, file, sessionId);
    }

    public void uploadChunk(final int chunkCount, final int chunkIndex, final File file, final String sessionId)  {
        // The offset is computed as a long because index 2048 times 1,048,576 is 2^31, which
        // exceeds Integer.MAX_VALUE.
        byte[] chunk = ChunkReader.readChunk((long) CHUNK_SIZE * chunkIndex, file, CHUNK_SIZE);

        RequestBody requestChunk = RequestBody.create(MediaType.parse("multipart/form-data"), chunk);
        // userId is read from the store for every chunk and defaults to an empty value.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestChunk)
                .addFormDataPart("sessionId", sessionId)
                .addFormDataPart("userId", prefs.get("userId", ""))
                .addFormDataPart("chunks", String.valueOf(chunkCount))
                .addFormDataPart("chunk", String.valueOf(chunkIndex))
                .build();
        // A new ApiService and HTTP client are built for every chunk.
        ApiService api = RetrofitClients.createFileSystemService(activity);
        api.uploadFile(requestBody)
                .enqueue(new LoadingCallback<UploadModel>(activity, false, "正在上传") {

                    @Override
                    public void onSuccess(Response<UploadModel> response) {
                        // chunkIndex here is this call's parameter, not the field, which stays 0
                        // for the whole upload.
                        int nextIndex = chunkIndex + 1;
                        // upload the next chunk until all chunks are sent
                        if (nextIndex < chunkCount) {
                            uploadChunk(chunkCount, nextIndex, file, sessionId);
                        } else {
                           // The result comes only from the response to the last chunk.
                           if (response!=null){
                               result = response.body().getResult();
                               listener.onUploaded(result);
                           }else {
                               result = null;
                               listener.onUploaded(result);
                           }
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed chunk ends the sequence; the remaining chunks are not sent.
                        result = null;
                        listener.onUploaded(result);
                    }
                });

    }

    public interface UploadListener {
        void onUploaded(UploadModel.ResultBean resultBean);
    }

    public void uploadWithListener(UploadListener uploadListener, File file) {
        this.listener = uploadListener;
        uploadFile(file);
    }
}
