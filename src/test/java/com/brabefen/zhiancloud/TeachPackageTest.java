/*
 * Opens ResourceTeachPackageDetailActivity for a package id and checks its six sections: design,
 * case, course, material, question and exam. Each section pairs a RecyclerView with a placeholder
 * TextView. Rows open the player for a video, the preview screen for files, and the question or
 * work detail for those kinds. The download popup lists every item of every section in section
 * order. It saves a chosen file under its own name in CachePaths.attachCachePath and reports a
 * failure for an item with no file. The pager holds the package fragment and a comments tab.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabefen.zhiancloud.activity.PlayerActivity;
import com.brabefen.zhiancloud.activity.ResourcePackagePreviewActivity;
import com.brabefen.zhiancloud.activity.ResourceQuestionDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceTeachPackageDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceWorkDetailActivity;
import com.brabefen.zhiancloud.fragment.ResourceTeachPackageFragment;
import com.brabefen.zhiancloud.fragment.ResourcesCommentsFragment;
import com.brabefen.zhiancloud.model.ResourcePackageModel;
import com.brabefen.zhiancloud.storage.CachePaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A teaching package's detail screen. */
public class TeachPackageTest extends AppHarness {
    /**
     * Index i here and in EMPTY name the same section, so loops walk both arrays together; both
     * must keep the same order and length.
     */
    private static final int[] LISTS = {R.id.rv_design, R.id.rv_case, R.id.rv_course, R.id.rv_materia, R.id.rv_question, R.id.rv_exam};
    private static final int[] EMPTY = {R.id.tv_design, R.id.tv_case, R.id.tv_course, R.id.tv_materia, R.id.tv_question, R.id.tv_exam};

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    private ResourceTeachPackageDetailActivity open(String resId) {
        ResourceTeachPackageDetailActivity screen = launch(ResourceTeachPackageDetailActivity.class,
                new Intent(app, ResourceTeachPackageDetailActivity.class).putExtra("resId", resId));
        // The test reads section lists only once rv_design can be found on the screen.
        waitFor(() -> screen.findViewById(R.id.rv_design) != null);
        return screen;
    }

    /** Taps the section's row and returns the screen it opened. */
    private static Intent tapRow(Activity screen, int list, int position, Class<? extends Activity> expected) {
        ((RecyclerView) screen.findViewById(list)).getChildAt(position).findViewById(R.id.layout).performClick();
        // The started intent is checked by class name, so a row routed to the wrong screen fails
        // here.
        Intent intent = started(screen);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Every title the download popup lists, the rows below its fold too. */
    private List<String> offered() {
        // Reads the most recent PopupWindow, so tv_download must have been tapped first.
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        List<String> titles = new ArrayList<>();
        // Each row is built with getView and no recycled view, so rows below the popup's fold,
        // never laid out, are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        return titles;
    }

    /** Taps the download popup's row and returns its file in the download folder, removed beforehand. */
    private File download(int row, String name) {
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // The saved file is expected at its title inside attachCachePath; deleting it first keeps
        // a copy left by an earlier run from passing the byte check.
        File saved = new File(CachePaths.attachCachePath, name);
        saved.delete();
        // The click goes to the title view of a freshly built row, where the download handler
        // sits.
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_title).performClick();
        return saved;
    }

    @Test
    public void sixSectionsOpenTheirItemsAndOfferAllForDownload() throws Exception {
        ResourceTeachPackageDetailActivity screen = open("r-tp1");
        // Expected titles per section in LISTS order; only design holds two items, a document then
        // a video.
        List<List<String>> sections = List.of(List.of("认识图形教学设计.txt", "图形微课.mp4"), List.of("课堂实录.txt"),
                List.of("图形课件.txt"), List.of("图形挂图.png"), List.of("分数练习参考试卷"), List.of("古诗默写电子作业"));
        for (int i = 0; i < LISTS.length; i++) {
            assertEquals(sections.get(i), rows(screen.findViewById(LISTS[i]), R.id.item_tv_title));
            assertEquals(View.GONE, screen.findViewById(EMPTY[i]).getVisibility());
        }

        // Design row 1 is the video: its url extra is the HLS playlist of file f-video2.
        assertEquals("http://files.example/gateway/zuul/filesystem/file/m3u8/f-video2/playlist.m3u8",
                tapRow(screen, R.id.rv_design, 1, PlayerActivity.class).getStringExtra("url"));
        Intent preview = tapRow(screen, R.id.rv_design, 0, ResourcePackagePreviewActivity.class);
        assertEquals("f-doc1", preview.getStringExtra("id"));
        assertEquals("认识图形教学设计.txt", preview.getStringExtra("title"));
        // The parcelled model carries the package item id rp-1, separate from the file id f-doc1.
        assertEquals("rp-1", preview.<ResourcePackageModel>getParcelableExtra("item_select_class").getId());
        assertEquals("f-doc2", tapRow(screen, R.id.rv_case, 0, ResourcePackagePreviewActivity.class).getStringExtra("id"));
        // The course row opens f-doc1, the same file as design row 0, so one file can appear in
        // several sections.
        assertEquals("f-doc1", tapRow(screen, R.id.rv_course, 0, ResourcePackagePreviewActivity.class).getStringExtra("id"));
        assertEquals("f-img1", tapRow(screen, R.id.rv_materia, 0, ResourcePackagePreviewActivity.class).getStringExtra("id"));
        assertEquals("r-q1", tapRow(screen, R.id.rv_question, 0, ResourceQuestionDetailActivity.class).getStringExtra("id"));
        assertEquals("r-w1", tapRow(screen, R.id.rv_exam, 0, ResourceWorkDetailActivity.class).getStringExtra("id"));

        tap(screen, R.id.tv_download);
        // All seven items flattened in section order; popup row indexes below follow this list.
        assertEquals(List.of("认识图形教学设计.txt", "图形微课.mp4", "课堂实录.txt", "图形课件.txt", "图形挂图.png", "分数练习参考试卷", "古诗默写电子作业"),
                offered());

        // Each item is saved under its own name, so one download does not stand in for another.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write permission and a mounted state are set before the downloads below write their
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Popup row 0 is the design document f-doc1 and row 2 the case record f-doc2, per the
        // seven-title order.
        for (Object[] item : new Object[][]{{0, "认识图形教学设计.txt", "f-doc1"}, {2, "课堂实录.txt", "f-doc2"}}) {
            File saved = download((int) item[0], (String) item[1]);
            // After saving, the screen starts an intent typed text/plain for these .txt files.
            assertEquals("text/plain", awaitStarted(screen).getType());
            assertArrayEquals(server.fileBytes((String) item[2]), Files.readAllBytes(saved.toPath()));
            saved.delete();
        }
        // The question has no file: the server refuses, and the download says it failed.
        download(5, "分数练习参考试卷");
        awaitToast("下载失败...");
        // The progress dialog must be dismissed after the failure, not left showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        // Page 0 is the package fragment and page 1 the comments fragment titled "评论".
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter();
        assertTrue(tabs.getItem(0) instanceof ResourceTeachPackageFragment);
        assertEquals("评论", tabs.getPageTitle(1));
        assertTrue(tabs.getItem(1) instanceof ResourcesCommentsFragment);
    }

    @Test
    public void emptyOrMissingSectionsShowTheirPlaceholder() {
        // r-tp2 has one design, an empty case list, and no other list at all.
        ResourceTeachPackageDetailActivity screen = open("r-tp2");
        // Only the design section has rows for r-tp2.
        assertEquals(List.of("拼音教学设计.txt"), rows(screen.findViewById(R.id.rv_design), R.id.item_tv_title));
        for (int i = 1; i < LISTS.length; i++) {
            // An empty list and an absent list give the same result: the list GONE and its
            // placeholder VISIBLE.
            assertEquals(View.GONE, screen.findViewById(LISTS[i]).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(EMPTY[i]).getVisibility());
        }
        tap(screen, R.id.tv_download);
        // The popup offers only items that exist, here the single design item.
        assertEquals(List.of("拼音教学设计.txt"), offered());
    }
}
