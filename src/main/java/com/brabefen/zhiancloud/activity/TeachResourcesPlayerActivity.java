/*
 * Plays a teaching video from a URL passed in the launch extras, and shows that resource's
 * details, a list of resources found by the stored user id, and download and comment actions.
 * onCreate creates the player, then initView reads the extras, requests the details, wires the
 * controller and surface, and posts the video load one second later. When the details request
 * succeeds it fills the header and then requests the first page of the list, whose items open
 * different screens according to their codes. The static mediaPlayer is shared by the load, its
 * listeners, the controller and the lifecycle methods, which pause it on pause and stop and
 * release it on destroy. The download sheet opens only after the details have arrived, and its
 * actions start downloadFile, which reports the operation to the server before fetching the file.
 */
package com.brabefen.zhiancloud.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.adapter.ResourcesAdapter;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.AudioFocusHelper;
import com.brabefen.zhiancloud.util.FileDownloader;
import com.brabefen.zhiancloud.util.ToastUtils;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.view.TouchableSeekbar;
import com.brabefen.zhiancloud.view.VideoController;
import com.brabefen.zhiancloud.view.popup.CustomPopupWindow;
import com.brabefen.zhiancloud.view.dialog.CommentDialog;
import com.brabefen.zhiancloud.view.recycleview.OnRecyclerItemClickListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class TeachResourcesPlayerActivity extends BaseActivity {
    private String videoUrl;
    /**
     * Resource id from the launch extras, sent to the details request and to the comment dialog.
     */
    private String resId;
    private String title;
    /**
     * Read from application storage, defaulting to an empty string; used in the list search
     * condition and as the comment dialog's user name.
     */
    private String userId;
    private PowerManager.WakeLock wakeLock;
    private ResourcesAdapter adapter;
    /**
     * Shared with the adapter through setData in bindResourceInfo; loadResourceList appends to it
     * and item clicks index into it by layout position.
     */
    private ArrayList<MobileResourceInfoModel> resourceList = new ArrayList<>();
    private CustomPopupWindow popupWindow, downloadPopup;
    private FileDownloader downloader;
    /**
     * Display size in pixels, refreshed each time the player reports a nonzero video size.
     */
    private int screenWidth, screenHeight;
    /**
     * Null until the details request succeeds; the download sheet, its title and downloadFile all
     * read it.
     */
    private MobileResourceInfoModel resourceInfo;
    private VideoController playerControl;
    /**
     * Static, so one player is shared by every instance of this activity; it is created in
     * onCreate and released and set to null in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Runs the delayed video load, which onDestroy drops if it is still pending.
     */
    private Handler handler = new Handler();

    @BindView(R.id.status)
    View status;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.surface)
    SurfaceView surface;
    @BindView(R.id.view_frame)
    RelativeLayout viewFrame;
    @BindView(R.id.controller)
    LinearLayout controller;
    @BindView(R.id.seek)
    TouchableSeekbar seek;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.current)
    TextView current;
    @BindView(R.id.full_screen)
    ImageView fullScreen;
    @BindView(R.id.play)
    RelativeLayout play;
    @BindView(R.id.start_play)
    ImageView startPlay;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_below)
    LinearLayout layoutBelow;
    @BindView(R.id.tv_down_num)
    TextView tvDownNum;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rv_introduction)
    RecyclerView recyclerView;
    @BindView(R.id.layout_down)
    LinearLayout layoutDown;
    @BindView(R.id.layout_ping)
    LinearLayout layoutPing;
    @BindView(R.id.layout_share)
    LinearLayout layoutShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_resource_video_player);
        ButterKnife.bind(this);
        // The player must exist before initView, which hands it to the controller and posts the
        // delayed load.
        mediaPlayer = new MediaPlayer();
        initView();
    }

    /**
     * Listeners are set before prepareAsync() so none of its callbacks are missed. setDataSource()
     * is valid only on an idle player, so calling this twice on the same instance throws
     * IllegalStateException. Preparing runs in the background, and onPrepared starts playback.
     */
    public void loadVideo(String url) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // A zero width or height falls through to the log line below; any nonzero size
                // returns early, whether or not it was resized.
                if (width != 0 && height != 0) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                    // Resizing happens only in requested landscape with the controller in full
                    // screen; in any other state the surface keeps its layout.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        if (playerControl.isFullScreen()) {//全屏
                            // Larger video, scaled down by the larger ratio so both sides fit:
                            // 1920x1080 on a 1280x720 screen gives ratios 1.5 and 1.5, so the
                            // surface becomes 1280x720. A size with one side larger and one side
                            // smaller or equal also takes this branch.
                            if (width > screenWidth || height > screenHeight) {
                                float wRatio = (float) width / (float) screenWidth;
                                float hRatio = (float) height / (float) screenHeight;
                                float ratio = Math.max(wRatio, hRatio);
                                width = (int) Math.ceil((float) width / ratio);
                                height = (int) Math.ceil((float) height / ratio);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                surface.setLayoutParams(layoutParams);
                            }
//视频比手机屏幕小，再定位
                            else if (width < screenWidth && height < screenHeight) {
                                float wRatio = (float) screenWidth / (float) width;
                                float hRatio = (float) screenHeight / (float) height;
                                float ratio = Math.max(wRatio, hRatio);
                                width = (int) Math.ceil((float) width * ratio);
                                height = (int) Math.ceil((float) height * ratio);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                surface.setLayoutParams(layoutParams);
                            }
                        }

                    }

                    return;
                }
                Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller's progress is set up and it leaves the paused state before
                // playback starts, so its display follows the running player.
                playerControl.initProgress();
                playerControl.setPaused(false);
                avi.hide();
                // Playback always begins at position zero, including when the player is prepared
                // again for a replay.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the play overlay shows again and the controller is stopped, so
                // the play button replays from the start.
                play.setVisibility(View.VISIBLE);
                playerControl.stop();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                avi.hide();
                showMessage("视频加载失败");
                // Returning true marks the error as handled, so the completion listener above is
                // not called after a failure.
                return true;
            }
        });
        // Returns at once; onPrepared or onError is called when preparing ends.
        mediaPlayer.prepareAsync();
    }


    /**
     * Requests the resource details; on success it binds them and only then loads page 1 of the
     * list, so the adapter exists before the list results arrive.
     */
    private void loadResource(String resId) {
        Call<BaseModel<MobileResourceInfoModel>> call = RetrofitClients.createLegacyGatewayService(this).getResourceDetails(resId);
        call.enqueue(new LoadingCallback<BaseModel<MobileResourceInfoModel>>(call, this, true, "") {

            @Override
            public void onSuccess(Response<BaseModel<MobileResourceInfoModel>> response) {
                // A null response, body or data is ignored, which leaves resourceInfo null and the
                // download sheet closed.
                if (response == null || response.body() == null || response.body().data == null) {
                    return;
                }
                resourceInfo = response.body().data;
                bindResourceInfo();
                loadResourceList(1);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void initView() {
        // Status bar height comes from the system dimension resource; it stays -1 if that resource
        // cannot be found.
        int statusBarHeight = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // On Lollipop and later the spacer view gets the status bar height and is shown; on
        // earlier versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            status.getLayoutParams().height = statusBarHeight;
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
        userId = CustomApplication.getInstance().getStorage().get("userId", "");
        // Downloader used by downloadFile once the server has accepted the download operation.
        downloader = new FileDownloader(activity);
        Bundle extras = getIntent().getExtras();
        // The details request and the URL read both depend on the extras; without them no details
        // are requested.
        if (extras != null) {
            videoUrl = extras.getString("videoUrl");
            resId = extras.getString("resId");
            title = extras.getString("title");
            loadResource(resId);
        }
        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon first leaves full screen; only a second press stops the controller
                // and player and finishes the activity.
                if (playerControl.isFullScreen()) {
                    playerControl.exitFullScreen();
                } else {
                    playerControl.stop();
                    if (mediaPlayer.isPlaying()) {
                        playerControl.playState = 3;
                        mediaPlayer.stop();
                    }
                    finish();
                }
            }
        });


        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock keeps the screen bright during playback. It is acquired here, released in
        // onPause and onBackPressed, and acquired again in onResume if not held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        wakeLock.acquire();

        // Keeps the display on while this surface is visible, alongside the wake lock.
        surface.getHolder().setKeepScreenOn(true);
        // The callback attaches the player to the surface once it exists, which the player needs
        // before it can draw video.
        surface.getHolder().addCallback(new SurfaceCallback());
        // The controller shares the same player, surface and container, so its play and
        // full-screen changes act on what this activity shows.
        playerControl = new VideoController(this);
        playerControl.setMediaPlayer(mediaPlayer);
        playerControl.setSurfaceView(surface);
        playerControl.setVideoContainer(viewFrame);
        // The controller starts in the paused state and changes only when the prepared callback
        // calls setPaused(false).
        playerControl.setPaused(true);

        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerControl.toggleController();
            }
        });

        avi.show();
        // The load runs on the main thread one second after setup; only IOException from loadVideo
        // is caught here and reported with a message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadVideo(videoUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    avi.hide();
                    showMessage("视频加载失败");
                }
            }
        }, 1000);


        layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet shows the details, so it opens once they have arrived.
                if (resourceInfo != null) {
                    showPopup(downloadPopup, R.layout.pop_resources_download);
                }
            }
        });
        layoutPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the resource id and the stored user id; it is built fresh on
                // each tap.
                CommentDialog.Builder builder = new CommentDialog.Builder(activity);
                builder.setResourceId(resId);
                builder.setUserName(userId);
                builder.build().show();
            }
        });
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    //绑定资源详情数据
    private void bindResourceInfo() {
        // Fills the header text from the details; the counts are concatenated into the label
        // strings as they come from the model.
        tvTitle.setText(resourceInfo.getTitle());
        tvDownNum.setText("下载" + resourceInfo.getDownloadCount() + "次");
        tvScore.setText(resourceInfo.getCollectCount() + "积分");
        tvName.setText("贡献者:" + resourceInfo.getCreatorName());

        // The adapter and list view are set up here, after the details arrive, and not in
        // initView.
        adapter = new ResourcesAdapter(activity);
        adapter.setData(resourceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The click handler reads the tapped row from resourceList at its layout position.
        recyclerView.addOnItemTouchListener(new
                                                    OnRecyclerItemClickListener(recyclerView) {
                                                        @Override
                                                        public void onItemClick(RecyclerView.ViewHolder vh) {//单击每一条资源信息，进入对应的详情界面
                                                            int position = vh.getLayoutPosition();
                                                            // A file size of 0 means the file is missing, so no
                                                            // screen is opened.
                                                            if (resourceList.get(position).getFileSize() == 0) {
                                                                //fileSize为0的时候，文件不存在
                                                                ToastUtils.showToast(activity, "该文件不存在");
                                                            } else {
                                                                // Type codes are checked in order 5, 7, 8, 0 before
                                                                // the group code, so an item with one of those type
                                                                // codes never reaches the group-code branch. Some
                                                                // targets get the id under the key id and others
                                                                // under resId.
                                                                if (resourceList.get(position).getTypeCode().equals("5")) {
                                                                    //进入一问一答
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("id", resourceList.get(position).getId());
                                                                    startActivityWithExtras(ResourceQuestionDetailActivity.class, bundle);
                                                                } else if (resourceList.get(position).getTypeCode().equals("7")) {
                                                                    //进入作业
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("id", resourceList.get(position).getId());
                                                                    startActivityWithExtras(ResourceWorkDetailActivity.class, bundle);
                                                                } else if (resourceList.get(position).getTypeCode().equals("8")) {
                                                                    //进入教学包
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("resId", resourceList.get(position).getId());
                                                                    startActivityWithExtras(ResourceTeachPackageDetailActivity.class, bundle);
                                                                } else if (resourceList.get(position).getTypeCode().equals("0")) {
                                                                    //进入资源包
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("resId", resourceList.get(position).getId());
                                                                    startActivityWithExtras(ResourcePackageDetailActivity.class, bundle);
                                                                } else if (resourceList.get(position).getGroupCode().equals("1")) {
                                                                    //播放m3u8文件
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("url", "http://wx.edu-cloud.example/gateway/zuul/filesystem/file/m3u8/" + resourceList.get(position).getFileId() + "/playlist.m3u8");
                                                                    startActivityWithExtras(PlayerActivity.class, bundle);
                                                                } else {
                                                                    //进入资源包预览详情
                                                                    ResourcePackageModel resourcePackageModel = new ResourcePackageModel();
                                                                    resourcePackageModel.setId(resourceList.get(position).getId());
                                                                    resourcePackageModel.setGroupCode(resourceList.get(position).getGroupCode());
                                                                    resourcePackageModel.setFileId(resourceList.get(position).getFileId());
                                                                    resourcePackageModel.setFileSize(resourceList.get(position).getFileSize());
                                                                    resourcePackageModel.setTitle(resourceList.get(position).getTitle());
                                                                    resourcePackageModel.setSuffix(resourceList.get(position).getSuffix());
                                                                    resourcePackageModel.setCheck(false);

                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("id", resourceList.get(position).getFileId());
                                                                    bundle.putString("title", resourceList.get(position).getTitle() + resourceList.get(position).getSuffix());
                                                                    bundle.putParcelable("item_select_class", resourcePackageModel);
                                                                    startActivityWithExtras(ResourcePackagePreviewActivity.class, bundle);
                                                                }
                                                            }

                                                        }

                                                        @Override
                                                        public void onItemLongClick(RecyclerView.ViewHolder vh) {

                                                        }
                                                    });


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing passes true to the audio focus helper and onResume passes false, so the two
        // calls bracket the time the activity is in the foreground.
        AudioFocusHelper.setAudioFocus(CustomApplication.getAppContext(), true);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The player and the controller are paused together so the controller's state matches
            // the player's.
            mediaPlayer.pause();
            playerControl.pause();
        }
        // The wake lock is released only if held, and onResume acquires it again if it is not
        // held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioFocusHelper.setAudioFocus(CustomApplication.getAppContext(), false);
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses only; the player keeps its data source, so playback can resume without loading it
        // again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending posts are dropped before the player is released, so the delayed load cannot run
        // against a released or null player.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After release the player cannot be used again; the static field is cleared after that.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Only surfaceCreated acts; changes in size and the destruction of the surface are ignored.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Attaches the player to the surface's holder so decoded video is drawn on it.
            mediaPlayer.setDisplay(surface.getHolder());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the back icon: first it leaves full screen, then it releases
        // the wake lock, stops the controller and player, and lets the base class finish.
        if (playerControl.isFullScreen()) {
            playerControl.exitFullScreen();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
            }
            playerControl.stop();
            if (mediaPlayer.isPlaying()) {
                playerControl.playState = 3;
                mediaPlayer.stop();
            }
            super.onBackPressed();
        }

    }

    /**
     * Builds the content view only for the download layout; any other layout id leaves popupView
     * null. The window is built on first use and, if it is not already showing, placed so that its
     * bottom lines up with the bottom of layoutBelow.
     */
    private void showPopup(CustomPopupWindow pop, int layoutResID) {
        View popupView = null;
        if (layoutResID == R.layout.pop_resources_download) {
            popupView = LayoutInflater.from(activity).inflate(layoutResID, null);
            ImageView ivClose = popupView.findViewById(R.id.iv_close);
            TextView tvTitle = popupView.findViewById(R.id.tv_title);
            TextView tvBtnDown = popupView.findViewById(R.id.btn_download);
            // resourceInfo must be non-null here, which the download button's click handler checks
            // before calling.
            tvTitle.setText(resourceInfo.getTitle());

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            // Tapping the title starts downloadFile and closes the sheet, while the download
            // button opens ResourcesManageActivity.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadFile();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            tvBtnDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityWithAnimation(ResourcesManageActivity.class);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // pop is a local copy of the argument, so a window built here is not stored back into
        // the caller's field; only popupWindow keeps it, and the close handlers dismiss that one.
        if (pop == null) {
            pop = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.PopupAnimation);
            pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.init();
        }
//显示在底部
        if (pop != null) {
            if (!pop.isShowing()) {
                // Dims with a 0x33 alpha black overlay, applied to viewFrame.
                pop.setDimLevel(ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setDimColor(Color.parseColor("#33000000"));
                pop.applyDim();
                pop.setDimView(viewFrame);

//动态设置PopupWindow的出现位置及view的高度。
                int[] location = new int[2];//位置。
                // Screen coordinates of layoutBelow, used to place the popup over it.
                layoutBelow.getLocationOnScreen(location);

                // Measuring with zero specs lets the content take its natural height, which is
                // read back just below.
                pop.getContentView().measure(0, 0);
                int popupHeight = pop.getContentView().getMeasuredHeight();
                int viewHeight = layoutBelow.getHeight();

                // The y value puts the popup bottom on layoutBelow's bottom: with layoutBelow at y
                // 1000 and 400 high, and a popup 300 high, y is 400 - 300 + 1000 = 1100, so the
                // popup ends at 1400.
                pop.showAtLocation(layoutBelow, Gravity.NO_GRAVITY, location[0],
                        viewHeight - popupHeight + location[1]);

            }
            // update also runs when the window is already showing, applying any changes without
            // showing it again.
            pop.update();
        }
        // Keeps the window the close and download handlers dismiss.
        popupWindow = pop;
    }

    private void loadResourceList(int page) {
        // Searches for teaching resources of the stored user id, 5 per page, newest created first.
        String condition = "userId=" + userId + ";teaching=1";
        Call<BaseModel<SimplePageModel>> call = RetrofitClients.createLegacyGatewayService(activity).searchResources(page, 5, condition, "createTime=desc");
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, true, "") {

            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response == null || response.body() == null || response.body().data == null) {
                    return;
                }
                SimplePageModel pageModel = response.body().data;
                // Results are appended rather than replacing the list, so loading the same page
                // twice would add duplicates.
                resourceList.addAll(pageModel.getAaData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Reports the download operation for this resource to the server, then starts the file
     * download only after the server has replied with a body.
     */
    private void downloadFile() {
        Call call = RetrofitClients.createLegacyGatewayService(activity).operateResource(resourceInfo.getId(), 2);
        call.enqueue(new LoadingCallback<BaseModel<SimplePageModel>>(call, activity, false, "") {

            @Override
            public void onSuccess(Response<BaseModel<SimplePageModel>> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                // A file size of 0 is treated as a missing file and only a message is shown.
                if (resourceInfo.getFileSize() == 0) {
                    ToastUtils.showToast(activity, "该文件不存在");
                } else {
                    // The file is fetched by its file id and saved under the resource title joined
                    // with its suffix.
                    downloader.download("http://wx.edu-cloud.example/gateway/zuul/filesystem/file/download/"
                            + resourceInfo.getFileId(), resourceInfo.getTitle() + resourceInfo.getSuffix());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

}
