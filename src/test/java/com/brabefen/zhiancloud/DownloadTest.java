/*
 * Checks downloading a file resource from ResourceFileDetailActivity. A resource can be fetched
 * into CachePaths.attachCachePath and then opened through a content URI, or, if it is already
 * saved, opened at once without fetching. The @Before step signs in, mounts external storage,
 * grants storage permissions and waits for the screen's answers. Each test sets target to the file
 * it expects, so the @After step can delete it.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.brabefen.zhiancloud.activity.ResourceFileDetailActivity;
import com.brabefen.zhiancloud.storage.CachePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Downloading a resource. */
public class DownloadTest extends AppHarness {
    private ResourceFileDetailActivity screen;
    private File target;

    @Before
    public void openTeachingDesign() throws Exception {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = launch(ResourceFileDetailActivity.class, new Intent(app, ResourceFileDetailActivity.class)
                .putExtra("id", "r-d1").putExtra("fileId", "f-doc1").putExtra("title", "光合作用教学设计"));
        // The details and then the related list have arrived.
        awaitAnswers();
    }

    /** The download folder outlives a test: leave no file for another. */
    @After
    public void removeFile() {
        target.delete();
    }

    /**
     * Files are opened by an ACTION_VIEW intent on a content URI from the app's file provider,
     * never a raw file path; here .txt gives text/plain and .mp4 gives video/mp4.
     */
    private static void assertOpened(Intent view, String type) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.brabefen.quanzhi.fileProvider", view.getData().getAuthority());
        assertEquals(type, view.getType());
    }

    @Test
    public void sheetRecordsFetchesIntoTheDownloadFolderAndOpens() throws Exception {
        target = new File(CachePaths.attachCachePath, "光合作用教学设计.txt");
        // Any earlier copy is deleted so the file can only come from a real fetch.
        target.delete();
        tap(screen, R.id.layout_down);
        // Tapping the title row of the download sheet starts the fetch.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_title).performClick();

        Intent view = awaitStarted(screen);
        assertOpened(view, "text/plain");
        // The download is recorded against the user, and the resource's count rises from the 15
        // shown in the intro to 16.
        assertEquals("r-d1", server.downloadsOf("u1").get(0));
        assertEquals(16, server.downloadCount("r-d1"));
        // The saved bytes must match the server's file exactly, not just the size.
        assertArrayEquals(server.fileBytes("f-doc1"), Files.readAllBytes(target.toPath()));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().orElse(null);
        assertNotNull("no progress dialog", progress);
        assertEquals("正在下载……", shadowOf(progress).getMessage().toString());
        // The progress dialog was shown during the fetch and is dismissed once it ends.
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void existingFileOpensAtOnceFromTheRelatedList() throws Exception {
        target = new File(CachePaths.attachCachePath, "光合作用微课.mp4");
        target.getParentFile().mkdirs();
        // The file already exists under the name the download would use, and its known content
        // must survive unchanged.
        Files.write(target.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        tap(screen, R.id.ly_title_bar_right);
        RecyclerView related = dialogWith(R.id.rv_introduction).findViewById(R.id.rv_introduction);
        // Lets the related list lay out so its first child exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int shown = ShadowDialog.getShownDialogs().size();

        related.getChildAt(0).findViewById(R.id.item_down).performClick();
        // nextScreen is read without waiting, so a non-null intent shows the file opened in the
        // same tap, with no fetch and no added dialog.
        Intent view = nextScreen(screen);
        assertNotNull("not opened at once", view);
        assertOpened(view, "video/mp4");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("kept", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
