/*
 * Requests or gives up transient audio focus on the music stream and returns whether the system
 * granted the change. Null is passed as the focus listener in both branches, so later focus
 * changes are not reported to the app.
 */
package com.brabefen.zhiancloud.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean setAudioFocus(Context context, boolean on) {
        boolean isGranted;
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (on) {
            int focusResult = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC
                    , AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            isGranted = focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            isGranted = am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return isGranted;
    }

}
