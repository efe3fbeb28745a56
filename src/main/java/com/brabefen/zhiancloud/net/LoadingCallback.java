/*
 * Retrofit callback that can show a progress dialog when constructed, dismisses it when the call
 * ends, and routes the outcome to the ApiCallback hooks. A successful status with a non-null body
 * goes to onSuccess. Other responses and transport failures go to onFail.
 */
package com.brabefen.zhiancloud.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.util.ToastUtils;
import com.brabefen.zhiancloud.view.ProgressHudDialog;

public abstract class LoadingCallback<T> extends ApiCallback<T> implements Callback<T> {

    private ProgressHudDialog loadingDialog;

    /**
     * Fallback dialog text, used when StringUtils.isEmpty judges the constructor's text empty.
     */
    private final String loadingText = "加载中...";

    private boolean showDialog;

    private Context context;

    public LoadingCallback(Context context, boolean showDialog, String loadingText) {
        this.context = context;
        this.showDialog = showDialog;
        if (showDialog) {
            showLoading(loadingText);
        }
    }

    /**
     * With this constructor, dismissing the dialog cancels the given call.
     */
    public LoadingCallback(final Call call, Context context, boolean showDialog, String loadingText) {
        this.context = context;
        this.showDialog = showDialog;
        if (showDialog) {
            showLoading(loadingText);
            if (null != loadingDialog) {
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        call.cancel();
                    }
                });
            }
        }
    }

    private void showLoading(String text) {
        if (null == loadingDialog) {
            String message;
            if(StringUtils.isEmpty(text)){
                message = loadingText;
            }else{
                message = text;
            }
            // The context is cast to Activity, so showDialog true requires an Activity context.
            // The dialog is created at most once per callback.
            loadingDialog = ProgressHudDialog.showProgress((Activity) context, message, true, true, null);
        }
    }

    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response)
    {
        if (showDialog) dismissLoading();
        // A cancelled call returns here without calling onSuccess or onFail, so the caller gets no
        // result.
        if (call.isCanceled() || response == null) return;

        if (response.isSuccessful() && response.body() != null)
        {
            onSuccess(response);
        }
        else
        {
            // Both branches end in onFail, which is given no cause. An error status carries the
            // server's text in errorBody, which is shown first.
            if (response.errorBody() == null)
            {
                onFail();
            }
            else
            {

                try
                {
                    if (response.errorBody() != null)
                    {
                        // string() reads and consumes the error body, so it can be read only once.
                        String errorMessage = response.errorBody().string();
                        if (!StringUtils.isEmpty(errorMessage))
                        {
                            ToastUtils.showToast(context, errorMessage);
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                onFail();
            }
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (showDialog) dismissLoading();
        onFail();
    }

}
