/*
 * Result hooks for a request: onSuccess gets the Retrofit response, and onFail gets no cause.
 */
package com.brabefen.zhiancloud.net;

import retrofit2.Response;

public abstract class ApiCallback<T>
{
    public abstract void onSuccess(Response<T> response);

    public abstract void onFail();
}
