/*
 * Checks how ResourceFileDetailActivity previews each kind of file and what its intro, download
 * and comment controls offer. The screen is opened with id, fileId and title extras. Which preview
 * becomes visible depends on the file: the web view for a document, the image view for a picture,
 * or the file panel for archives and audio. An unknown resource shows that without details the
 * intro sheet and the download popup never open, while for a document the intro, download sheet
 * and comments all show the server's data.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabefen.zhiancloud.activity.ResourceFileDetailActivity;
import com.brabefen.zhiancloud.storage.CachePaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A file resource's detail screen. */
public class FileDetailTest extends AppHarness {

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    private ResourceFileDetailActivity open(String id, String fileId, String title) {
        return launch(ResourceFileDetailActivity.class, new Intent(app, ResourceFileDetailActivity.class)
                .putExtra("id", id).putExtra("fileId", fileId).putExtra("title", title));
    }

    /**
     * Gives the visibility constant, such as View.VISIBLE or View.GONE, for comparison.
     */
    private static int shown(ResourceFileDetailActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void documentPlaysInTheWebAndOffersIntroDownloadAndComments() {
        // Without the details (here the server knows no such resource) the intro and the sheet stay shut.
        ResourceFileDetailActivity unknown = open("r-none", "f-none", "");
        awaitAnswers();
        int shown = ShadowDialog.getShownDialogs().size();
        tap(unknown, R.id.ly_title_bar_right);
        tap(unknown, R.id.layout_down);
        // No new dialog and no popup window at all show that both taps were ignored.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(app).getLatestPopupWindow());

        ResourceFileDetailActivity screen = open("r-d1", "f-doc1", "光合作用教学设计.txt");
        WebView web = screen.findViewById(R.id.web);
        awaitAnswers();
        // A document loads the server's simple-player page for its file id in the web view, and
        // the image view and file panel stay hidden.
        assertEquals("http://wx.resources.example/gateway/zuul/filesystem/simplePlayer/f-doc1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, shown(screen, R.id.iv));
        assertEquals(View.GONE, shown(screen, R.id.layout_file));

        tap(screen, R.id.ly_title_bar_right);
        View intro = dialogWith(R.id.rv_introduction);
        assertEquals("光合作用教学设计", text(intro, R.id.tv_title));
        // The download count shown here is 15; DownloadTest expects 16 after one download.
        assertEquals("下载15次", text(intro, R.id.tv_down_num));
        assertEquals("贡献者:张老师", text(intro, R.id.tv_name));
        // the user's teaching resources, newest first; the sheet's height shows three of the five
        assertEquals(List.of("光合作用微课", "光合作用课程资源包", "古诗朗诵微课"), rows(intro.findViewById(R.id.rv_introduction), R.id.item_tv_title));

        tap(screen, R.id.layout_down);
        assertEquals("光合作用教学设计", text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tv_title));

        tap(screen, R.id.layout_ping);
        View comments = dialogWith(R.id.tv_num);
        waitFor(() -> text(comments, R.id.tv_num).equals("1条评论"));
        assertEquals(List.of("教学目标明确，过程设计合理。"), rows(comments.findViewById(R.id.rv_comment), R.id.item_tv_content));
    }

    @Test
    public void pictureNotPreviewableAndAudioHaveTheirOwnPreview() throws Exception {
        ResourceFileDetailActivity picture = open("r-i1", "f-img1", "细胞结构挂图.png");
        waitFor(() -> shown(picture, R.id.iv) == View.VISIBLE);
        assertEquals(View.GONE, shown(picture, R.id.web));
        assertEquals(View.GONE, shown(picture, R.id.layout_file));
        waitFor(() -> pictureShown(picture.findViewById(R.id.iv)));

        // Zip and rar archives show the not-preview drawable in the file panel, with the web view
        // hidden.
        for (String[] r : new String[][]{{"r-z1", "f-zip1"}, {"r-x1", "f-rar1"}}) {
            ResourceFileDetailActivity other = open(r[0], r[1], "");
            waitFor(() -> shown(other, R.id.layout_file) == View.VISIBLE);
            assertEquals(View.GONE, shown(other, R.id.web));
            assertEquals(R.drawable.not_preview, shadowOf(((ImageView) other.findViewById(R.id.iv_file)).getDrawable()).getCreatedFromResId());
        }

        // Audio is saved to the attachment folder when it opens, so storage must be mounted and
        // writable and any earlier copy deleted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(CachePaths.attachCachePath, "课文朗读.mp3");
        saved.delete();
        ResourceFileDetailActivity audio = open("r-a1", "f-audio1", "课文朗读.mp3");
        waitFor(() -> shown(audio, R.id.layout_file) == View.VISIBLE);
        assertEquals(View.GONE, shown(audio, R.id.web));
        assertEquals(R.drawable.img_audio, shadowOf(((ImageView) audio.findViewById(R.id.iv_file)).getDrawable()).getCreatedFromResId());
        // The wait is on length because the file grows while it is written; the bytes are compared
        // only once it is complete.
        waitFor(() -> saved.length() == server.fileBytes("f-audio1").length);
        assertArrayEquals(server.fileBytes("f-audio1"), Files.readAllBytes(saved.toPath()));
    }
}
