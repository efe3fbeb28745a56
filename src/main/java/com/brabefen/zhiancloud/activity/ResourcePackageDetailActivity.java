/*
 * Shows one resource package. It fetches the package info by the id from the extras and shows the
 * first item as a streamed video, a web page or an image, chosen by its group code. It then fills
 * a two-tab pager with the package fragment and a comments fragment. The package fragment calls
 * back onResourceSelected to switch items, which tears down the old player and shows the new item
 * the same way. For video, preparePlayer waits 1000 ms and then calls loadVideo, whose prepare
 * listener starts playback. The shared static mediaPlayer must be idle before each load, and the
 * lifecycle methods pause the player, give back the wake lock and release the player.
 */
package com.brabefen.zhiancloud.activity;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.AudioFocusHelper;
import com.brabefen.zhiancloud.util.GlideImageLoader;
import com.brabefen.zhiancloud.fragment.ResourcePackageFragment;
import com.brabefen.zhiancloud.fragment.ResourcesCommentsFragment;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.view.NoScrollViewPager;
import com.brabefen.zhiancloud.view.TitleHeaderBar;
import com.brabefen.zhiancloud.view.VideoController;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ResourcePackageDetailActivity extends BaseActivity implements ResourcePackageFragment
        .OnResourceSelectedListener {
    /**
     * Tab titles by pager position. Index 0 labels the package fragment and index 1 the comments
     * fragment, the order in which setupViewPager adds them. getPageTitle indexes this array
     * directly, so it needs one entry per fragment.
     */
    private String[] tabTitles = {"简介", "评论"};
    @BindView(R.id.title_bar)
    TitleHeaderBar titleBar;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.web)
    WebView webView;
    @BindView(R.id.play)
    RelativeLayout play;
    @BindView(R.id.surface)
    SurfaceView surface;
    /**
     * Static, so every instance of this activity shares the one player, and other classes can
     * reach it. onCreate replaces it, onResourceSelected releases and replaces it, and onDestroy
     * releases it and sets it to null.
     */
    public static MediaPlayer mediaPlayer;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.view_frame)
    RelativeLayout view_frame;
    @BindView(R.id.iv)
    ImageView imageView;
    /**
     * Made anew by each preparePlayer call and null until a video item is shown, which is why the
     * back handlers check it first.
     */
    private VideoController playerController;
    private int screenWidth;
    private int screenHeight;
    /**
     * Playlist URL of the video now picked, built from its file id. The delayed load and the play
     * overlay's reload both read it.
     */
    private String videoUrl;
    private PowerManager.WakeLock wakeLock;
    /**
     * Runs the delayed video load; its pending load is dropped when another item is picked and
     * when the screen is destroyed.
     */
    private Handler mHandler = new Handler();
    /**
     * Position of the item on show. It starts at 0 for the first item, so picking position 0 again
     * in onResourceSelected changes nothing.
     */
    private int currentIndex;
    private String groupCode;
    private String resId;
    /**
     * Filled by setupViewPager and served by PackagePagerAdapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Read from the isCanShare extra and passed on to the package fragment.
     */
    private boolean canShare;
    /**
     * Set by loadResourceInfo before setupViewPager runs. The package fragment gets the whole
     * model and the comments fragment gets its id.
     */
    private MobileResourceInfoModel resourceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_package_detail);
        ButterKnife.bind(this);
        // Made before initView, so the player exists when the network reply arrives and when
        // onStop or onDestroy read it.
        mediaPlayer = new MediaPlayer();
        initView();
    }

    private void initView() {
        titleBar.setTitle("资源包");
        // Back arrow. In full screen the first tap only leaves full screen. Otherwise it stops the
        // controller, sets playState to 3 and stops the player if it is still playing, then
        // finishes. With no controller (no video shown yet) it just finishes.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerController != null) {
                    if (playerController.isFullScreen()) {
                        playerController.exitFullScreen();
                    } else {
                        playerController.stop();
                        if (mediaPlayer.isPlaying()) {
                            playerController.playState = 3;
                            mediaPlayer.stop();
                        }
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is fetched, so the pager is never set up.
        if (bundle != null) {
            resId = bundle.getString("resId");
            canShare = bundle.getBoolean("isCanShare");
            loadResourceInfo(resId);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        // Loading the URL into the same view and returning true keeps link navigation inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.requestFocus();
    }

    /**
     * Fetches the package info asynchronously. On a reply with data it stores resourceInfo, shows
     * the first list item, then builds the pager; onFail does nothing.
     */
    private void loadResourceInfo(String id) {
        final Call<BaseModel<MobileResourceInfoModel>> call =
                RetrofitClients.createLegacyGatewayService(this).getResourceInfo(id);
        call.enqueue(new LoadingCallback<BaseModel<MobileResourceInfoModel>>(call, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<MobileResourceInfoModel>> response) {
                if (response != null && response.body() != null && response.body().data != null) {
                    resourceInfo = response.body().data;
                    // A missing or empty item list skips the media area but still builds the pager
                    // below.
                    if (resourceInfo.getResourceInfoList() != null && resourceInfo
                            .getResourceInfoList().size() > 0) {
                        groupCode = resourceInfo.getResourceInfoList().get(0).getGroupCode();
                        currentIndex = 0;
                        // The group code picks the view: "1" streams the m3u8 playlist through the
                        // player, "3" opens the file's page in the WebView and "4" shows the
                        // image. Each branch shows one of view_frame, webView and imageView and
                        // hides the other two; any other code leaves all three as they are.
                        if (groupCode.equals("1")) {
                            view_frame.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);

                            videoUrl = "http://files.example/gateway/zuul/filesystem/file/m3u8/" +
                                    resourceInfo.getResourceInfoList().get(0).getFileId() + "/playlist.m3u8";
                            preparePlayer();
                        } else if (groupCode.equals("3")) {
                            webView.setVisibility(View.VISIBLE);
                            view_frame.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);

                            String url = "http://files.example/gateway/zuul/filesystem/simplePlayer/" + resourceInfo
                                    .getResourceInfoList().get(0).getFileId();
                            webView.loadUrl(url);
                        } else if (groupCode.equals("4")) {
                            webView.setVisibility(View.GONE);
                            view_frame.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            GlideImageLoader imageLoader = new GlideImageLoader();
                            // The first item's image comes from the download path, while later
                            // picks in onResourceSelected use the thumbnail path.
                            imageLoader.loadPreImage(imageView, "http://files.example/gateway/zuul/filesystem/file/download/" +
                                    resourceInfo
                                            .getResourceInfoList().get(0).getFileId());
                        }
                    }

                    setupViewPager();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Runs once per successful load, after resourceInfo is set. It appends to fragments rather
     * than replacing them.
     */
    private void setupViewPager() {
        ResourcePackageFragment packageFragment = ResourcePackageFragment.newInstance(resourceInfo, canShare);
        final ResourcesCommentsFragment commentsFragment = ResourcesCommentsFragment.newInstance(resourceInfo.getId());
        fragments.add(packageFragment);
        fragments.add(commentsFragment);
        PackagePagerAdapter pagerAdapter = new PackagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on scroll callbacks that report index 1, the comments page, as the page in
                // view. onPageSelected is empty, so this listener loads comments only from here.
                if (position == 1) {
                    commentsFragment.loadComments();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Readies the screen for the current videoUrl. It arms the play overlay's replay and takes the
     * wake lock. It also wires a fresh VideoController to the player, surface and view_frame, then
     * schedules loadVideo on mHandler. Each call adds one more SurfaceHolderCallback to the
     * holder.
     */
    private void preparePlayer() {
        // Replay from the overlay that onCompletion shows again. After 1000 ms it sets the pause
        // icon, resets the player to idle so setDataSource accepts the URL again, and reloads.
        // This uses its own Handler, so clearing mHandler does not cancel it, and any exception is
        // only printed.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            playerController.playButton.setImageResource(R.drawable.ic_pause);
                            mediaPlayer.reset();
                            loadVideo(videoUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        });
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Keeps the screen bright during playback. One lock serves every pick; it is released in
        // onPause and onBackPressed and acquired again in onResume.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        surface.getHolder().setKeepScreenOn(true);
        surface.getHolder().addCallback(new SurfaceHolderCallback());
        playerController = new VideoController(this);
        playerController.setMediaPlayer(mediaPlayer);
        playerController.setVideoContainer(view_frame);
        playerController.setSurfaceView(surface);
        playerController.setSeekEnabled(true);
        // Taps on the video show or hide the controller.
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerController.toggleController();
            }
        });
        // The indicator stays up until onPrepared or onError hides it. Loading starts 1000 ms
        // later, in place of a load still pending for an earlier pick.
        avi.show();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadVideo(videoUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    public void onResourceSelected(ResourcePackageModel resource, int index) {
        // A pick at the position already on show does nothing, so playback carries on.
        if (currentIndex != index) {
            groupCode = resource.getGroupCode();
            currentIndex = index;
            // Stops the old video and releases its player, then makes a fresh idle one so
            // loadVideo can set a new source. This runs whatever the new item's group is, so a web
            // or image pick also ends playback.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                surface.destroyDrawingCache();
                if (playerController != null) {
                    playerController.stop();
                }
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            // Same choice of view by group code as in loadResourceInfo, using the picked item's
            // file id.
            if (groupCode.equals("1")) {
                view_frame.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);

                videoUrl = "http://files.example/gateway/zuul/filesystem/file/m3u8/" +
                        resource.getFileId() + "/playlist.m3u8";
                preparePlayer();
            } else if (groupCode.equals("3")) {
                webView.setVisibility(View.VISIBLE);
                view_frame.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);

                String url = "http://files.example/gateway/zuul/filesystem/simplePlayer/" + resource.getFileId();
                webView.loadUrl(url);
            } else if (groupCode.equals("4")) {
                view_frame.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                GlideImageLoader imageLoader = new GlideImageLoader();
                imageLoader.loadPreImage(imageView, "http://files.example/gateway/zuul/filesystem/file/thumbnail/" +
                        resource.getFileId());
            }
        }
    }

    /**
     * Registers the listeners, then prepares in the background; onPrepared starts playback. The
     * player must be idle (new or reset), or setDataSource throws IllegalStateException.
     */
    public void loadVideo(String url) throws IllegalArgumentException, SecurityException, IllegalStateException,
            IOException {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(url);
        // Binds the current holder; SurfaceHolderCallback binds it again when the surface is
        // created.
        mediaPlayer.setDisplay(surface.getHolder());
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // A zero size is skipped, since the ratios below divide by width and height.
                if (width == 0 || height == 0) {
                    Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
                    return;
                }

                DisplayMetrics dm = new DisplayMetrics();
                ResourcePackageDetailActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;

                // Resizing happens only when the requested orientation is landscape and the
                // controller's progressUpdatable flag is set. Otherwise the surface keeps its
                // layout size.
                if (ResourcePackageDetailActivity.this.getRequestedOrientation() == ActivityInfo
                        .SCREEN_ORIENTATION_LANDSCAPE
                        && playerController.progressUpdatable) {
                    RelativeLayout.LayoutParams layoutParams;
                    // Example on a 1920x1080 screen: a 3840x2160 video gives ratio max(2, 2) = 2
                    // and becomes 1920x1080. Dividing both sides by the larger ratio keeps the
                    // aspect and keeps both sides within the screen.
                    if (width > screenWidth || height > screenHeight) {
                        // shrink the surface so the video fits the screen
                        float ratio = Math.max((float) width / (float) screenWidth,
                                (float) height / (float) screenHeight);
                        width = (int) Math.ceil((float) width / ratio);
                        height = (int) Math.ceil((float) height / ratio);
                        layoutParams = new RelativeLayout.LayoutParams(width, height);
                        surface.setLayoutParams(layoutParams);
                    } else if (width < screenWidth && height < screenHeight) {
                        // enlarge the surface until the video covers the screen
                        float ratio = Math.max((float) screenWidth / (float) width,
                                (float) screenHeight / (float) height);
                        // Example: a 1000x1000 video on a 1920x1080 screen gives ratio max(1.92,
                        // 1.08) = 1.92, so the surface becomes 1920x1920 and runs past the screen
                        // height. A video with one side equal to the screen's, such as 1920x800,
                        // matches neither branch and is left as it is.
                        width = (int) Math.ceil((float) width * ratio);
                        height = (int) Math.ceil((float) height * ratio);
                        layoutParams = new RelativeLayout.LayoutParams(width, height);
                        surface.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs once prepareAsync completes. It sets up the controller's progress, hides
                // the indicator, then starts playback from the beginning.
                playerController.initProgress();
                avi.hide();
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end the play overlay returns for a replay through its click handler, and
                // the controller is stopped with seeking still allowed.
                play.setVisibility(View.VISIBLE);
                playerController.stop();
                playerController.setSeekEnabled(true);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                avi.hide();
                showMessage("视频加载失败");
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // onCompletion.
                return true;
            }
        });

        // Asynchronous, so loadVideo returns at once and the listeners above carry on from here.
        mediaPlayer.prepareAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume call the focus helper with opposite flags.
        AudioFocusHelper.setAudioFocus(CustomApplication.getAppContext(), true);
        // Pauses both the player and the controller so their states match. The wake lock is given
        // back until onResume.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerController.pause();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioFocusHelper.setAudioFocus(CustomApplication.getAppContext(), false);
        // Takes the lock back only if preparePlayer has made one, so screens without video never
        // hold it.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause runs before onStop, so this usually finds the player already paused.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a video load still waiting in mHandler before the player is released and set to
        // null beneath it.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After this the static field is null, so nothing may use mediaPlayer later.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title bar's back arrow: in full screen the first press only exits full
        // screen. Otherwise it releases the wake lock and stops the controller and the player,
        // setting playState to 3 first if playing. It then lets the default back handling finish
        // the screen.
        if (playerController != null && playerController.isFullScreen()) {
            playerController.exitFullScreen();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
            }
            if (playerController != null) {
                playerController.stop();
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    playerController.playState = 3;
                    mediaPlayer.stop();
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Each time the surface is created, binds whichever player mediaPlayer now holds to it. A
     * player made after the first load, or a surface rebuilt when the screen returns, then still
     * shows video. Size changes and destruction are ignored.
     */
    class SurfaceHolderCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(surface.getHolder());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Serves the fragments list by position, with tab labels from tabTitles at the same positions.
     * getItem and getPageTitle expect a position below getCount.
     */
    class PackagePagerAdapter extends FragmentPagerAdapter {

        public PackagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
