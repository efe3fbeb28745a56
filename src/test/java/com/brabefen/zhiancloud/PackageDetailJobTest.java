package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.brabefen.zhiancloud.activity.ResourcePackageDetailActivity;
import com.brabefen.zhiancloud.fragment.ResourcePackageFragment;
import com.brabefen.zhiancloud.fragment.ResourcesCommentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** Job 17: a package resource's detail screen, on a phone tall enough to show the file list under the preview. */
@Config(qualifiers = "h760dp")
public class PackageDetailJobTest extends JobHarness {
    private static final String FS = "http://files.example/gateway/zuul/filesystem/";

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

    @Test
    public void videoFirstThenAnotherFileIsChosenAndOfferedForDownload() {
        String video = FS + "file/m3u8/f-video1/playlist.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ResourcePackageDetailActivity screen = open("r-pkg1");
        assertEquals(View.VISIBLE, shown(screen, R.id.view_frame));
        assertEquals(View.GONE, shown(screen, R.id.web));
        assertEquals(View.GONE, shown(screen, R.id.iv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DataSource.toDataSource(video), shadowOf(ResourcePackageDetailActivity.mediaPlayer).getDataSource());

        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter();
        assertEquals("简介", tabs.getPageTitle(0));
        assertTrue(tabs.getItem(0) instanceof ResourcePackageFragment);
        assertEquals("评论", tabs.getPageTitle(1));
        assertTrue(tabs.getItem(1) instanceof ResourcesCommentsFragment);

        RecyclerView files = screen.findViewById(R.id.rv_introduction);
        assertEquals(List.of("光合作用.mp4", "光合作用教学设计.txt", "细胞结构挂图.png"), rows(files, R.id.item_tv_title));
        files.getChildAt(1).findViewById(R.id.layout).performClick();
        assertEquals(FS + "simplePlayer/f-doc1", lastUrl(screen));
        assertEquals(View.VISIBLE, shown(screen, R.id.web));
        assertEquals(View.GONE, shown(screen, R.id.view_frame));

        tap(screen, R.id.tv_download);
        // the chosen file first
        assertEquals(List.of("光合作用教学设计.txt", "光合作用.mp4", "细胞结构挂图.png"),
                rows(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv), R.id.tv_title));

        files.getChildAt(2).findViewById(R.id.layout).performClick();
        assertEquals(View.VISIBLE, shown(screen, R.id.iv));
        assertEquals(View.GONE, shown(screen, R.id.web));
        waitFor(() -> pictureShown(screen.findViewById(R.id.iv)));
    }

    @Test
    public void documentOrPictureFirst() {
        ResourcePackageDetailActivity document = open("r-pkg2");
        assertEquals(FS + "simplePlayer/f-doc2", lastUrl(document));
        assertEquals(View.VISIBLE, shown(document, R.id.web));
        assertEquals(View.GONE, shown(document, R.id.view_frame));

        ResourcePackageDetailActivity picture = open("r-pkg3");
        assertEquals(View.VISIBLE, shown(picture, R.id.iv));
        assertEquals(View.GONE, shown(picture, R.id.web));
        assertEquals(View.GONE, shown(picture, R.id.view_frame));
        waitFor(() -> pictureShown(picture.findViewById(R.id.iv)));
    }
}
