/*
 * Shows short or long toasts from any thread by posting to the main looper. One static Toast is
 * reused, so a new message replaces the text of the current toast rather than queuing another.
 */
package com.brabefen.zhiancloud.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Bound to the main looper, so the posted runnables run on the UI thread whichever thread
     * calls.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created with the first caller's context and reused afterwards; its duration is reset on
     * every call.
     */
    public static Toast toast = null;
    private final static Object lock = new Object();

    public static void showToast(final Context context, final String message) {
        // Each call starts a fresh thread only to post to the handler; the toast itself is built
        // and shown on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (toast != null) {
                                toast.setText(message);
                                toast.setDuration(Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    public static void showLongToast(final Context context, final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (toast != null) {
                                toast.setText(message);
                                toast.setDuration(Toast.LENGTH_LONG);
                            } else {
                                toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }
}
