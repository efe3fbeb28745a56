/*
 * Checks reading and posting comments in two places: the comment tab of the package detail screen
 * and the comment dialog of the file detail screen. Every test signs in first. firstRow lets the
 * main looper run briefly so the RecyclerView has a first child before its text is read. A
 * successful post is checked on both sides, through the screen's count and first row and through
 * the comments the test server recorded for the resource.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brabefen.zhiancloud.activity.ResourceFileDetailActivity;
import com.brabefen.zhiancloud.activity.ResourcePackageDetailActivity;
import com.brabefen.zhiancloud.view.EmojiFilterInputConnection;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Reading and posting comments. */
public class CommentsTest extends AppHarness {
    /**
     * It is 15 characters long, above the minimum of 10 that the file dialog enforces in the
     * second test.
     */
    private static final String POST = "这个资源包非常适合课堂教学使用";

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a view in the list's first row, once the list is laid out. */
    private static String firstRow(View root, int id) {
        // 100 ms of main-looper time lets pending layout run, so getChildAt(0) returns a row
        // instead of null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return text(((RecyclerView) root.findViewById(R.id.rv_comment)).getChildAt(0), id);
    }

    @Test
    public void packageTabListsIgnoresEmptyAndPostsAComment() {
        // The package opens on its first item, a video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files.example/gateway/zuul/filesystem/file/m3u8/f-video1/playlist.m3u8"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The video source was registered with a 60-second duration before launch, so the player
        // the package opens with can prepare under ShadowMediaPlayer.
        ResourcePackageDetailActivity screen = launch(ResourcePackageDetailActivity.class,
                new Intent(app, ResourcePackageDetailActivity.class).putExtra("resId", "r-pkg1"));
        View root = screen.getWindow().getDecorView();
        TabLayout tabs = screen.findViewById(R.id.tab);
        // The second of the two tabs is the comment list, which is selected next.
        waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        // One second of looper time plus a drawn frame lets the tab switch and the comment list
        // settle before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrame(screen);
        waitFor(() -> text(root, R.id.tv_comment_num).equals("评论(2)"));
        assertEquals("资源很完整，视频和挂图都很清楚。", firstRow(root, R.id.item_tv_content));

        // Sending with the field empty must not add a dialog; an unchanged count shows that no
        // request was started.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(screen, R.id.tv_send);
        assertEquals("no request, no loading dialog", shown, ShadowDialog.getShownDialogs().size());
        // The keyboard types into the field as into any other; filtering emoji is asked for, not given.
        assertFalse(screen.findViewById(R.id.et_comment).onCreateInputConnection(new EditorInfo()) instanceof EmojiFilterInputConnection);

        type(screen, R.id.et_comment, POST);
        tap(screen, R.id.tv_send);
        awaitToast("评论成功");
        waitFor(() -> text(root, R.id.tv_comment_num).equals("评论(3)"));
        assertEquals(POST, firstRow(root, R.id.item_tv_content));
        // The post is checked on the server as well as on screen, so a list that updated only on
        // screen would fail here.
        assertEquals(POST, server.commentsOf("r-pkg1").get(0));
        // The input field is cleared after a successful post.
        assertEquals("", text(root, R.id.et_comment));
    }

    @Test
    public void fileDetailDialogListsAndRefusesAShortComment() {
        ResourceFileDetailActivity screen = launch(ResourceFileDetailActivity.class,
                new Intent(app, ResourceFileDetailActivity.class).putExtra("id", "r-d1").putExtra("fileId", "f-doc1"));
        tap(screen, R.id.layout_ping);
        View dialog = dialogWith(R.id.tv_num);
        waitFor(() -> text(dialog, R.id.tv_num).equals("1条评论"));
        assertEquals("教学目标明确，过程设计合理。", firstRow(dialog, R.id.item_tv_content));

        ((EditText) dialog.findViewById(R.id.et)).setText("很好的资源");
        int shown = ShadowDialog.getShownDialogs().size();
        dialog.findViewById(R.id.tv_send).performClick();
        awaitToast("评论字数不能少于10个");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(1, server.commentsOf("r-d1").size());
    }
}
