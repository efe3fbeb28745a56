/*
 * Binds an activity's playback controls (play button, seek bar, time labels, fullscreen button,
 * replay overlay) to a MediaPlayer supplied later through setMediaPlayer, and keeps them in step
 * with it. A Timer ticks once a second and posts message 0 to a Handler, which calls
 * updateProgress to move the bar and the current-time text while playState is 1. Callers set the
 * player, surface view and container, then call initProgress, which reads the duration, installs
 * the seek listener and starts the timer. stop cancels the timer and resets the display; a play
 * tap, a replay tap or a drag restarts the timer. toggleFullScreen switches orientation and
 * resizes the container and surface view to match.
 */
package com.brabefen.zhiancloud.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabefen.zhiancloud.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放control
 */

public class VideoController {

    private final float density;
    private MediaPlayer mediaPlayer;
    private Activity activity;
    private SurfaceView surfaceView;
    private RelativeLayout videoContainer;
    /**
     * Only play(), setPaused() and the replay paths set 1, pause() and setPaused() set 2 and
     * stop() sets 3. updateProgress() moves the bar only in state 1.
     */
    public int playState = 1;// 1 播放中，2 暂停，3 停止
    /**
     * Stays 0 until initProgress reads it; the seek bar works in whole seconds (duration / 1000).
     */
    private int duration = 0;// 视频总时长 毫秒
    LinearLayout controller;
    public ImageView playButton;
    TextView currentTimeText;
    TouchableSeekbar seekBar;
    TextView totalTimeText;
    ImageView fullScreenButton;
    RelativeLayout replayLayout;
    private View bottomBar;
    private boolean isLandscape = false;//是否是全屏播放
    public boolean progressUpdatable = true;
    /**
     * Null means no timer is running; startTimer checks it so repeated calls never stack a second
     * timer, and stop sets it back to null.
     */
    private Timer timer = null;
    private TimerTask timerTask;

    public VideoController(Activity activity) {
        // Every lookup is against the activity's own layout, so the constructor requires these IDs
        // to be present there.
        this.controller = activity.findViewById(R.id.controller);
        this.playButton = activity.findViewById(R.id.start_play);
        this.currentTimeText = activity.findViewById(R.id.current);
        this.seekBar = activity.findViewById(R.id.seek);
        this.seekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.bg_seekbar));
        this.totalTimeText = activity.findViewById(R.id.total);
        this.fullScreenButton = activity.findViewById(R.id.full_screen);
        this.replayLayout = activity.findViewById(R.id.play);
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setVideoContainer has been called, since toggleFullScreen
                // resizes that container.
                if (videoContainer != null)
                    toggleFullScreen();// 切换全屏
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mediaPlayer) {
                    // After stop the timer is cancelled and the overlay is shown, so this path
                    // rewinds to 0, hides the overlay, restarts the timer and lets togglePlayPause
                    // start the player, which is not playing at this point.
                    if (playState == 3) {
                        mediaPlayer.seekTo(0);
                        replayLayout.setVisibility(View.GONE);
                        playState = 1;
                        startTimer();
                        togglePlayPause();// 切换暂停和播放
                    } else {
                        togglePlayPause();// 切换暂停和播放
                    }
                }
            }
        });

        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the play button, this path does not check mediaPlayer, so setMediaPlayer
                // must have run before the overlay can be tapped.
                replayLayout.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.ic_pause);
                playState = 1;
                startTimer();
                togglePlayPause();// 切换暂停和播放
            }
        });

    }

    public boolean isFullScreen() {
        return isLandscape;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * 接收计时器消息，更新播放进度
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The timer thread only sends message 0; it is handled here on the looper of the
            // thread that built the controller, so the views are updated from that thread rather
            // than from the timer thread.
            switch (msg.what) {
                case 0:
                    if (mediaPlayer != null)
                        updateProgress();// 更新播放进度、时间
                    break;
            }
        }
    };

    /**
     * surfaceView不是始终用一个，但是videoPlayer是同一个对象，
     * 所以在需要多次播放新视频（即更换surfaceView）的情况下，位于surfaceView之下的设置需要每次重新赋值
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * 设置视频容器
     */
    public void setVideoContainer(RelativeLayout videoContainer) {
        this.videoContainer = videoContainer;
    }

    /**
     * Posted 5 seconds after a drag ends to flip the controller's visibility, and removed when a
     * new drag starts so a pending flip cannot fire during the drag.
     */
    private Runnable toggleControllerTask = new Runnable() {

        @Override
        public void run() {
            toggleController();
        }
    };

    /**
     * 初始化进度信息
     */
    public void initProgress() {
        // Requires a player that has been set and can report its duration. Example: 125500 ms
        // gives a bar max of 125 and a total label of "02:05".
        duration = mediaPlayer.getDuration();
        currentTimeText.setText(formatTime(mediaPlayer.getCurrentPosition() / 1000));
        totalTimeText.setText(formatTime(duration / 1000));
        seekBar.setMax(duration / 1000);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressHandler.postDelayed(toggleControllerTask, 5000);
                // Playback resumes here even when the thumb was not moved, so the state, icon,
                // overlay and timer follow it as in play() and a replay.
                replayLayout.setVisibility(View.GONE);
                startTimer();
                play();
                // Set after every drag that ends.
                progressUpdatable = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressHandler.removeCallbacks(toggleControllerTask);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The bar counts seconds and seekTo takes milliseconds, so progress 42 seeks
                    // to 42000. Only user moves get here; updateProgress's setProgress calls
                    // arrive with fromUser false and do not seek.
                    mediaPlayer.seekTo((progress * 1000));
                    // A paused player is marked as playing here, but it is only started when the
                    // drag ends and onStopTrackingTouch calls play.
                    if (playState == 2) {
                        playButton.setImageResource(R.drawable.ic_pause);
                        playState = 1;
                    }
                    // A stopped player has no timer, so it is restarted here as well as the
                    // overlay being hidden.
                    if (playState == 3) {
                        replayLayout.setVisibility(View.GONE);
                        playState = 1;
                        startTimer();
                    }
                }
            }
        });
        startTimer();
    }

    /**
     * 开启计时器
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            Log.d("Timer", "init");
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    Log.d("Timer", "timer");
                    progressHandler.sendEmptyMessage(0);
                }
            };
            // The first tick fires at once (delay 0), then one tick every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * 更新play进度
     */
    public void updateProgress() {
        // Ticks change nothing unless the state is 1 and the player is really playing, so while
        // paused or stopped the bar and label keep their last values.
        if (playState == 1 && mediaPlayer != null && mediaPlayer.isPlaying()) {
            Log.d("Timer", mediaPlayer.getCurrentPosition() / 1000 + "");
            currentTimeText.setText(formatTime(mediaPlayer.getCurrentPosition() / 1000));
            seekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
            playButton.setImageResource(R.drawable.ic_pause);
        }
    }

    /**
     * 播放视频
     */
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playState = 1;
            playButton.setImageResource(R.drawable.ic_pause);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playState = 2;
            playButton.setImageResource(R.drawable.ic_start);
        }
    }

    /**
     * 设置暂停或播放状态（图标和playState），不操作播放器
     */
    public void setPaused(boolean paused) {
        // Changes only the state and the icon; the player itself is neither started nor paused.
        playState = paused ? 2 : 1;
        playButton.setImageResource(paused ? R.drawable.ic_start : R.drawable.ic_pause);
    }

    /**
     * stop
     */
    public void stop() {
        // Drops ticks already queued, so none is handled after the reset below.
        progressHandler.removeMessages(0);
        if (timer != null) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                Log.d("Timer", "task_stop");
            }
            // A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
            // builds a new one.
            timer.cancel();
            timer = null;
            Log.d("Timer", "timer_stop");
        }
        playState = 3;
        playButton.setImageResource(R.drawable.ic_start);
        // Only the display is reset; the player's position is unchanged, and the play button path
        // is what seeks to 0.
        seekBar.setProgress(0);
        currentTimeText.setText("00:00");
    }

    /**
     * 格式化播放时间
     *
     * @param totalSeconds 视频总时间，秒数
     */
    public static String formatTime(int totalSeconds) {
        String result;
        int hour;
        int min;
        int sec;

        // Zero or negative gives "00:00". Under an hour gives mm:ss, e.g. 125 gives "02:05".
        // Otherwise hh:mm:ss, e.g. 3725 gives min 62, hour 1, min 2, sec 5, "01:02:05". 100 hours
        // or more (360000 s and up) is capped at "99:59:59".
        if (totalSeconds <= 0) {
            return "00:00";
        } else {
            min = totalSeconds / 60;
            if (min < 60) {
                sec = totalSeconds % 60;
                result = padTwo(min) + ":" + padTwo(sec);
            } else {
                hour = min / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                min = min % 60;
                sec = totalSeconds - hour * 3600 - min * 60;
                result = padTwo(hour) + ":" + padTwo(min) + ":" + padTwo(sec);
            }
        }

        return result;
    }

    /**
     * @param num num < 10, 返回两位数表示；num >= 10 返回其字符串形式
     */
    public static String padTwo(int num) {
        // Only 0 to 9 get a leading zero; negatives keep their sign unpadded, so -3 gives "-3",
        // and 10 or more is returned as is.
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return "" + num;
        }
    }

    /**
     * 切换控制条的显示和隐藏
     */
    public void toggleController() {
        // isShown is false when the view or any ancestor is hidden, so a hidden parent also makes
        // this branch show the controller.
        if (controller.isShown()) {
            controller.setVisibility(View.GONE);
        } else {
            controller.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全屏取消全屏
     */
    public void toggleFullScreen() {

        // The branch depends on the requested orientation; when it is neither landscape nor
        // portrait, neither branch runs and only the container's current layout params are applied
        // again.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullScreenButton.setImageResource(R.drawable.ic_fullscreen);
            videoContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The portrait surface uses the same dimension-resource height as the container, so
            // the video fills the strip.
            int height = activity.getResources().getDimensionPixelSize(R.dimen.x400);
            videoContainer.getLayoutParams().height = height;
            if (bottomBar != null)
                bottomBar.setVisibility(View.VISIBLE);
            isLandscape = false;
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreenButton.setImageResource(R.drawable.ic_defultscreen);
            videoContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (bottomBar != null)
                bottomBar.setVisibility(View.GONE);
            isLandscape = true;
            WindowManager wm = activity.getWindowManager();
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();

            // 获取屏幕的宽和高
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int windowWidth = dm.widthPixels;
            int windowHeight = dm.heightPixels;

            // Fits the video inside the screen while keeping its aspect ratio, by dividing both
            // sides by the larger ratio. Example: 640x480 on 1920x1080 gives scale max(0.333,
            // 0.444) = 0.444, so 1440x1080, centered with bars at the sides.
            float scale = Math.max((float) videoWidth / (float) windowWidth, (float) videoHeight / (float) windowHeight);

            int width = (int) Math.ceil((float) videoWidth / scale);
            int height = (int) Math.ceil((float) videoHeight / scale);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            surfaceView.setLayoutParams(layoutParams);

        }
        // Setting the params object again requests a new layout for the container, which the width
        // and height changes above need.
        videoContainer.setLayoutParams(videoContainer.getLayoutParams());

    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        // Does nothing unless the controller is in its landscape state.
        if (isLandscape)
            toggleFullScreen();
    }

    /**
     * 转换为正在播放或暂停状态
     */
    public void togglePlayPause() {
        // Requires setMediaPlayer to have been called; there is no null check here.
        if (mediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Forwards the flag to the seek bar's setTouchable.
     */
    public void setSeekEnabled(boolean enabled) {
        if (!enabled) {
            seekBar.setTouchable(false);
        } else {
            seekBar.setTouchable(true);
        }
    }

}
