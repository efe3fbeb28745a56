/*
 * Opens TeachResourceNewActivity signed in and reads the resource ids from each GridView's
 * adapter. It checks that the "latest" and "teaching" grids each show four per page, and that each
 * change-batch link pages only its own grid. It also checks that paging wraps back to page 1 after
 * the last page. The expected pages are fixed lists of the test server's resources for u1.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.brabefen.zhiancloud.activity.TeachResourceNewActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesNewShowActivity;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The resource centre home with its two grids of the user's resources. */
public class ResourceCentreTest extends AppHarness {
    // u1's resources newest first, 4 a page: all of them, and the teaching ones (7, two pages)
    private static final List<String> LATEST_1 = Arrays.asList("r-v1", "r-v2", "r-pkg1", "r-v3");
    private static final List<String> LATEST_2 = Arrays.asList("r-pkg2", "r-a1", "r-pkg3", "r-d1");
    private static final List<String> TEACH_1 = Arrays.asList("r-v1", "r-pkg1", "r-v3", "r-d1");
    /**
     * Seven teaching resources at four a page leave three on page 2, so a further tap wraps to
     * TEACH_1.
     */
    private static final List<String> TEACH_2 = Arrays.asList("r-q1", "r-tp1", "r-tp2");

    /**
     * Reads the adapter rather than child views, so items not laid out on screen still count.
     */
    private static List<String> ids(Activity screen, int grid) {
        GridView view = screen.findViewById(grid);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            ids.add(((MobileResourceInfoModel) view.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** Opens the resource centre signed in and waits until both grids show their first page. */
    private TeachResourceNewActivity openCentre() throws Exception {
        signIn();
        TeachResourceNewActivity centre = launch(TeachResourceNewActivity.class);
        // The two grids fill independently, so both first pages must be in place before any tap.
        waitFor(() -> ids(centre, R.id.gv_latest).equals(LATEST_1) && ids(centre, R.id.gv_teach).equals(TEACH_1));
        return centre;
    }

    @Test
    public void gridsShowNewestAndTeachingResourcesAndPageOnChange() throws Exception {
        TeachResourceNewActivity centre = openCentre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_latest_change_batch).getVisibility());

        tap(centre, R.id.tv_latest_change_batch);
        waitFor(() -> ids(centre, R.id.gv_latest).equals(LATEST_2));
        // Paging the latest grid leaves the teaching grid on its first page.
        assertEquals(TEACH_1, ids(centre, R.id.gv_teach));

        tap(centre, R.id.tv_teach_change_batch);
        waitFor(() -> ids(centre, R.id.gv_teach).equals(TEACH_2));
        tap(centre, R.id.tv_teach_change_batch);
        waitFor(() -> ids(centre, R.id.gv_teach).equals(TEACH_1));
        assertEquals(LATEST_2, ids(centre, R.id.gv_latest));

        // 33 resources: pages 3 to 9, the last holding the oldest one, then page 1 again
        for (int page = 3; page <= 9; page++) {
            // The current page is kept so waitFor can tell when the tap has replaced it; 33
            // resources make eight full pages of 4 (32) and a ninth holding just r-gen18.
            List<String> shown = ids(centre, R.id.gv_latest);
            tap(centre, R.id.tv_latest_change_batch);
            waitFor(() -> !ids(centre, R.id.gv_latest).equals(shown));
        }
        assertEquals(Arrays.asList("r-gen18"), ids(centre, R.id.gv_latest));
        // One more tap past page 9 wraps back to page 1.
        tap(centre, R.id.tv_latest_change_batch);
        waitFor(() -> ids(centre, R.id.gv_latest).equals(LATEST_1));
    }

    @Test
    public void classifyOpensTheBrowseScreen() throws Exception {
        TeachResourceNewActivity centre = openCentre();
        tap(centre, R.id.iv_classify);
        // Fails unless the classify tap started TeachResourcesNewShowActivity.
        follow(centre, TeachResourcesNewShowActivity.class);
    }
}
