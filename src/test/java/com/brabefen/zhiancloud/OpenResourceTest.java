/*
 * Checks that tapping a resource opens the screen for its kind, carrying the extras that screen
 * reads. Home-grid taps go through tapCell, which also checks that the server counted exactly one
 * view of the resource. List taps use tapRow on the paged list. opened takes the next started
 * intent and checks its target class.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.brabefen.zhiancloud.activity.PlayerActivity;
import com.brabefen.zhiancloud.activity.ResourceFileDetailActivity;
import com.brabefen.zhiancloud.activity.ResourcePackageDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceQuestionDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceTeachPackageDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceWorkDetailActivity;
import com.brabefen.zhiancloud.activity.TeachResourceNewActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesNewShowActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesPlayerActivity;

import org.junit.Test;

/** A tap on a resource opens the screen for its kind, from the home grids and the list. */
public class OpenResourceTest extends AppHarness {

    /**
     * Fails unless the next intent the screen started targets the expected class, and returns that
     * intent so the caller can check its extras.
     */
    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        Intent intent = awaitStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the grid's cell, which records the view before it opens the resource. */
    private Intent tapCell(Activity centre, int grid, int position, String resId, Class<? extends Activity> screen) {
        GridView cells = centre.findViewById(grid);
        // The click goes to the cell's inner layout view rather than to the grid item.
        cells.getChildAt(position).findViewById(R.id.layout_item).performClick();
        Intent intent = opened(centre, screen);
        // Each resource is tapped once per test, so its recorded view count must be exactly one.
        assertEquals(1, server.viewCount(resId));
        return intent;
    }

    @Test
    public void homeGridsOpenVideosPackagesAndFilesAndCountTheView() throws Exception {
        signIn();
        TeachResourceNewActivity centre = launch(TeachResourceNewActivity.class);
        // newest first: r-v1 (school audited video), r-v2 (video), r-pkg1 (package), r-v3; teaching: .., r-d1
        waitFor(() -> ((GridView) centre.findViewById(R.id.gv_latest)).getChildCount() == 4
                && ((GridView) centre.findViewById(R.id.gv_teach)).getChildCount() == 4);

        // The school-audited video opens the teaching player with its stream URL and resource id.
        Intent player = tapCell(centre, R.id.gv_latest, 0, "r-v1", TeachResourcesPlayerActivity.class);
        assertTrue(player.getStringExtra("videoUrl").endsWith("/file/m3u8/f-video1/playlist.m3u8"));
        assertEquals("r-v1", player.getStringExtra("resId"));

        // The other video opens the simple player, which takes the stream under url.
        Intent plain = tapCell(centre, R.id.gv_latest, 1, "r-v2", PlayerActivity.class);
        assertTrue(plain.getStringExtra("url").endsWith("/file/m3u8/f-video2/playlist.m3u8"));

        Intent pkg = tapCell(centre, R.id.gv_latest, 2, "r-pkg1", ResourcePackageDetailActivity.class);
        assertEquals("r-pkg1", pkg.getStringExtra("resId"));

        // The teaching grid's fourth cell is a document, which opens the file detail screen with
        // its resource id, file id and file name.
        Intent file = tapCell(centre, R.id.gv_teach, 3, "r-d1", ResourceFileDetailActivity.class);
        assertEquals("r-d1", file.getStringExtra("id"));
        assertEquals("f-doc1", file.getStringExtra("fileId"));
        assertEquals("光合作用教学设计.txt", file.getStringExtra("title"));
    }


    @Test
    public void listOpensQuestionWorkAndTeachingPackage() throws Exception {
        signIn();
        TeachResourcesNewShowActivity browse = launch(TeachResourcesNewShowActivity.class);
        RecyclerView list = browse.findViewById(R.id.rlv_action);
        // the stored order: r-pkg1, r-pkg2, r-pkg3, r-q1, r-w1, r-tp1, ...
        waitFor(() -> list.getAdapter().getItemCount() > 20);

        // Rows 3, 4 and 5 are the question, the work and the teaching package in the stored order
        // noted above.
        tapRow(list, 3);
        assertEquals("r-q1", opened(browse, ResourceQuestionDetailActivity.class).getStringExtra("id"));
        tapRow(list, 4);
        assertEquals("r-w1", opened(browse, ResourceWorkDetailActivity.class).getStringExtra("id"));
        tapRow(list, 5);
        assertEquals("r-tp1", opened(browse, ResourceTeachPackageDetailActivity.class).getStringExtra("resId"));
    }
}
