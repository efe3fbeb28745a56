/*
 * Plays the video at the "url" intent extra with a MediaPlayer drawn on a SurfaceView, and hands
 * the on-screen controls to a VideoController. onCreate sets up the player, the controller, the
 * surface callback and the prepared and completion listeners before prepareAsync, so every player
 * event already has a handler. The loading indicator shows until onPrepared hides it; onPrepared
 * then sets up the progress and starts playback. When the video completes, the play overlay
 * appears and the controller stops. onPause pauses a playing video, Back leaves full screen before
 * leaving the screen, and onDestroy stops the controller and releases the player.
 */
package com.brabefen.zhiancloud.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.VideoController;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

/**
 * Plays the stream given in the "url" extra (an m3u8 playlist) with VideoController's play/pause,
 * seek and full screen, as TeachResourcesPlayerActivity does, without the resource details.
 */
public class PlayerActivity extends BaseActivity {
    @BindView(R.id.title)
    TitleHeaderBar title;
    @BindView(R.id.view_frame)
    RelativeLayout viewFrame;
    @BindView(R.id.surface)
    SurfaceView surface;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.play)
    RelativeLayout play;

    /**
     * Created in onCreate and released in onDestroy. After release it must not be used again.
     */
    private MediaPlayer mediaPlayer;
    private VideoController playerControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);

        title.setTitle("视频播放");
        title.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mediaPlayer = new MediaPlayer();
        playerControl = new VideoController(this);
        playerControl.setMediaPlayer(mediaPlayer);
        playerControl.setSurfaceView(surface);
        playerControl.setVideoContainer(viewFrame);
        playerControl.setSeekEnabled(true);

        // Keeps the display awake while this surface is shown, so the screen does not sleep during
        // playback.
        surface.getHolder().setKeepScreenOn(true);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player can draw only once the surface exists, so the holder is handed over
                // in this callback rather than directly in onCreate.
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerControl.toggleController();
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                avi.hide();
                playerControl.initProgress();
                playerControl.play();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The replay overlay shows and the controller stops its timer.
                play.setVisibility(View.VISIBLE);
                playerControl.stop();
            }
        });

        // The indicator stays visible until onPrepared hides it. If setDataSource throws,
        // preparation never starts and the indicator is not hidden.
        avi.show();
        // Only IOException is caught here; any other exception thrown by these calls leaves
        // onCreate.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getIntent().getStringExtra("url"));
            // Preparation runs in the background. Playback starts from the prepared listener set
            // above, not from here.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            showMessage("视频加载失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while a video is playing, so one that is still preparing or has already
        // finished is left alone.
        if (mediaPlayer.isPlaying()) {
            playerControl.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first.
        if (playerControl.isFullScreen()) {
            playerControl.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is stopped while the player is still valid; only then does release free
        // the player's resources.
        playerControl.stop();
        mediaPlayer.release();
    }
}
