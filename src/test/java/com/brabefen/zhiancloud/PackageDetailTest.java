/*
 * Tests the package detail screen. It previews the package's first file: a video in the player
 * frame, a document in the WebView at its simplePlayer URL, or a picture in the ImageView. It
 * lists every file below the preview and switches the preview when a row is picked. A popup offers
 * each file for download, starting with the chosen one. The screen holds a wake lock only while
 * resumed. Each test registers its simulated stream with ShadowMediaPlayer, and state() reads the
 * player the screen keeps in its static mediaPlayer field.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brabefen.zhiancloud.activity.ResourcePackageDetailActivity;
import com.brabefen.zhiancloud.fragment.ResourcePackageFragment;
import com.brabefen.zhiancloud.fragment.ResourcesCommentsFragment;
import com.brabefen.zhiancloud.storage.CachePaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** A package resource's detail screen, on a phone tall enough to show the file list under the preview. */
@Config(qualifiers = "h760dp")
public class PackageDetailTest extends AppHarness {
    /**
     * Prefix of the file URLs the test server hands out: documents load at simplePlayer/ plus the
     * file id, and videos at the m3u8 path.
     */
    private static final String FS = "http://files.example/gateway/zuul/filesystem/";
    /**
     * Stream of f-video1, the first file of r-pkg1 and r-pkg1's only video.
     */
    private static final String VIDEO = FS + "file/m3u8/f-video1/playlist.m3u8";

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    /** Opens the package and waits for its tabs, which come with the package's info. */
    private ResourcePackageDetailActivity open(String resId) {
        ResourcePackageDetailActivity screen = launch(ResourcePackageDetailActivity.class,
                new Intent(app, ResourcePackageDetailActivity.class).putExtra("resId", resId));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        return screen;
    }

    private static int shown(ResourcePackageDetailActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static String lastUrl(ResourcePackageDetailActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl();
    }

    private static RecyclerView files(ResourcePackageDetailActivity screen) {
        return screen.findViewById(R.id.rv_introduction);
    }

    private static void pick(ResourcePackageDetailActivity screen, int row) {
        files(screen).getChildAt(row).findViewById(R.id.layout).performClick();
    }

    private static ShadowMediaPlayer.State state() {
        // Reads the static field at each call, so it always reports the player the screen
        // currently holds.
        return shadowOf(ResourcePackageDetailActivity.mediaPlayer).getState();
    }

    @Test
    public void videoFirstThenAnotherFileIsChosenAndOfferedForDownload() throws Exception {
        // The stream is ready 500 ms after it is asked for; the screen waits for it without blocking.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60_000, 500));
        ResourcePackageDetailActivity screen = open("r-pkg1");
        assertEquals(View.VISIBLE, shown(screen, R.id.view_frame));
        assertEquals(View.GONE, shown(screen, R.id.web));
        assertEquals(View.GONE, shown(screen, R.id.iv));
        // After one second the player has its data source and is preparing, with the avi indicator
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DataSource.toDataSource(VIDEO), shadowOf(ResourcePackageDetailActivity.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARING, state());
        assertEquals(View.VISIBLE, shown(screen, R.id.avi));
        // The further 500 ms completes the preparation registered above: playback starts and the
        // indicator hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertEquals(View.GONE, shown(screen, R.id.avi));

        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter();
        assertEquals("简介", tabs.getPageTitle(0));
        assertTrue(tabs.getItem(0) instanceof ResourcePackageFragment);
        assertEquals("评论", tabs.getPageTitle(1));
        assertTrue(tabs.getItem(1) instanceof ResourcesCommentsFragment);

        // rows collects the title texts in adapter order: the package's files as stored.
        assertEquals(List.of("光合作用.mp4", "光合作用教学设计.txt", "细胞结构挂图.png"), rows(files(screen), R.id.item_tv_title));
        // Picking the document row loads its simplePlayer URL in the WebView and hides the video
        // frame.
        pick(screen, 1);
        assertEquals(FS + "simplePlayer/f-doc1", lastUrl(screen));
        assertEquals(View.VISIBLE, shown(screen, R.id.web));
        assertEquals(View.GONE, shown(screen, R.id.view_frame));

        tap(screen, R.id.tv_download);
        // the chosen file first
        ListView offered = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        assertEquals(List.of("光合作用教学设计.txt", "光合作用.mp4", "细胞结构挂图.png"), rows(offered, R.id.tv_title));
        // a row downloads its own file under its own name; the package records the download
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants storage permission and a mounted external storage so that the download can write
        // its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Deleting any earlier copy first means the byte comparison proves this run wrote the
        // file.
        File saved = new File(CachePaths.attachCachePath, "细胞结构挂图.png");
        saved.delete();
        offered.getChildAt(2).findViewById(R.id.tv_title).performClick();
        // After saving, the screen starts an intent typed from the file's extension, so the saved
        // file can be viewed.
        assertEquals("image/png", awaitStarted(screen).getType());
        assertArrayEquals(server.fileBytes("f-img1"), Files.readAllBytes(saved.toPath()));
        // The recorded download is the package's id, r-pkg1, not the id of the file itself.
        assertEquals("r-pkg1", server.downloadsOf("u1").get(0));
        saved.delete();

        // Picking the picture row shows the ImageView and hides the WebView; the wait lasts until
        // a picture is drawn into it.
        pick(screen, 2);
        assertEquals(View.VISIBLE, shown(screen, R.id.iv));
        assertEquals(View.GONE, shown(screen, R.id.web));
        waitFor(() -> pictureShown(screen.findViewById(R.id.iv)));
    }

    @Test
    public void aLateLoadFindsOnlyThePlayerOnScreenAndTheLockFollowsTheScreen() {
        // A preparation delay of zero here means a load completes as soon as it runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Players refuse calls out of their order as a device's do.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Built with a controller rather than launch, so the test can pause, resume and destroy
        // the screen itself.
        ActivityController<ResourcePackageDetailActivity> controller = Robolectric.buildActivity(ResourcePackageDetailActivity.class,
                new Intent(app, ResourcePackageDetailActivity.class).putExtra("resId", "r-pkg1")).setup();
        ResourcePackageDetailActivity screen = controller.get();
        waitFor(() -> files(screen).getChildCount() == 3);
        // The latest wake lock belongs to this screen: it is held while resumed, released on pause
        // and taken again on resume.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        assertTrue(lock.isHeld());

        // Another file, then the video again, before the first load has run: one load, on the new player.
        pick(screen, 1);
        pick(screen, 0);
        // One second covers the screen's delayed load; a STARTED state shows the load did not fail
        // on a player left in the wrong state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());

        // Leaving within the second: the pending load finds no player and runs no more.
        pick(screen, 1);
        pick(screen, 0);
        // The title-bar back button and the full teardown both happen before the pending load
        // runs.
        screen.findViewById(R.id.ly_title_bar_left).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lock stays released after destroy, so the late load did not take it again.
        assertFalse(lock.isHeld());
    }

    @Test
    public void documentOrPictureFirstAndAnEmptyPackageOffersNothing() {
        // r-pkg2 starts with a document, so the WebView shows f-doc2 and the video frame is
        // hidden.
        ResourcePackageDetailActivity document = open("r-pkg2");
        assertEquals(FS + "simplePlayer/f-doc2", lastUrl(document));
        assertEquals(View.VISIBLE, shown(document, R.id.web));
        assertEquals(View.GONE, shown(document, R.id.view_frame));

        // r-pkg3 starts with a picture, so only the ImageView is visible.
        ResourcePackageDetailActivity picture = open("r-pkg3");
        assertEquals(View.VISIBLE, shown(picture, R.id.iv));
        assertEquals(View.GONE, shown(picture, R.id.web));
        assertEquals(View.GONE, shown(picture, R.id.view_frame));
        waitFor(() -> pictureShown(picture.findViewById(R.id.iv)));

        // r-pkg4 has no files; its download popup opens with an empty list.
        ResourcePackageDetailActivity empty = open("r-pkg4");
        tap(empty, R.id.tv_download);
        assertEquals(0, ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).getCount());
    }
}
