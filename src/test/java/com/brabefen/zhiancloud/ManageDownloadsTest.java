/*
 * Tests the downloads management screen against the test server. Each test signs in first.
 * Downloads are recorded through the legacy gateway service before the screen opens. open and
 * awaitRows wait for the adapter count to reach the row count plus the footer. row and title read
 * laid-out children, so their indexes count on-screen rows. The first test covers paging,
 * pull-to-refresh and a failing refresh; the second covers edit mode and single and select-all
 * deletes.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabefen.zhiancloud.activity.ResourcesManageActivity;
import com.brabefen.zhiancloud.net.ApiService;
import com.brabefen.zhiancloud.net.RetrofitClients;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** Managing the user's downloads. */
public class ManageDownloadsTest extends AppHarness {
    /**
     * Rebuilt after signIn for every test, and used by download.
     */
    private ApiService api;
    /**
     * Set by open; row, title and rightText read from it.
     */
    private ResourcesManageActivity screen;
    private RecyclerView list;

    @Before
    public void signedIn() throws Exception {
        signIn();
        api = RetrofitClients.createLegacyGatewayService(app);
    }

    /** Downloads the generated resources from..to as the app records them (seed: r-i1, r-d1). */
    private void download(int from, int to) throws Exception {
        // Each call runs synchronously with execute, so every download is recorded before the
        // screen is opened.
        for (int n = from; n <= to; n++) api.operateResource("r-gen" + n, 2).execute();
    }

    /** Opens the screen and waits for its first page: rows rows and the footer. */
    private void open(int rows) {
        screen = launch(ResourcesManageActivity.class);
        list = screen.findViewById(R.id.rv);
        awaitRows(rows);
    }

    private void awaitRows(int rows) {
        // The adapter holds one extra item, the footer, so n rows means n + 1 items; the short
        // idle afterwards lets layout place the new rows.
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int i) {
        // getChildAt counts laid-out children, so i is a position among the rows on screen, not an
        // adapter position.
        return list.getChildAt(i);
    }

    private String title(int i) {
        return ((TextView) row(i).findViewById(R.id.item_tv_title)).getText().toString();
    }

    private String rightText() {
        return ((TextView) screen.findViewById(R.id.tv_right)).getText().toString();
    }

    @Test
    public void tenAPageMoreOnScrollAndRefresh() throws Exception {
        // Eleven generated downloads plus the two seeded ones make 13; the first page holds ten
        // with the eleventh generated resource on top.
        download(1, 11);
        open(10);
        assertEquals("口算练习11", title(0));
        list.scrollBy(0, 100_000);
        // Scrolling to the end loads the remaining three: 13 rows plus the footer.
        awaitRows(13);

        download(12, 12);
        // Pulled down from the top of the list.
        list.scrollToPosition(0);
        // Calls onRefresh directly in place of the gesture; the refresh reloads only the first
        // page, so the count drops back to ten with the new download on top.
        screen.onRefresh();
        awaitRows(10);
        assertEquals("口算练习12", title(0));

        // A refresh that fails stops spinning and can be pulled again.
        server.stop();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.sp_layout);
        screen.onRefresh();
        // Passes only once the spinner has stopped and the layout is enabled again.
        waitFor(() -> !swipe.isRefreshing() && swipe.isEnabled());
    }

    @Test
    public void editSelectAndDeleteTheSelected() {
        // Only the two seeded downloads, r-i1 and r-d1, are present.
        open(2);
        tap(screen, R.id.ly_title_bar_right);
        assertEquals("取消", rightText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bottom).getVisibility());
        // Deleting with nothing selected shows a toast instead of sending a request.
        tap(screen, R.id.tv_delete);
        awaitToast("请选择删除项");

        row(0).findViewById(R.id.item_iv_select).performClick();
        tap(screen, R.id.tv_delete);
        // Selecting the first row and deleting it leaves only r-d1 on the server and one row on
        // screen.
        waitFor(() -> server.downloadsOf("u1").equals(List.of("r-d1")));
        awaitRows(1);
        assertEquals("光合作用教学设计", title(0));
        // After a delete the screen leaves edit mode, and the right label reverts.
        assertEquals("编辑", rightText());

        tap(screen, R.id.ly_title_bar_right);
        assertEquals("取消", rightText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bottom).getVisibility());
        // Select-all followed by delete removes every download, and the screen then shows its
        // empty view.
        tap(screen, R.id.cb_select_all);
        tap(screen, R.id.tv_delete);
        waitFor(() -> server.downloadsOf("u1").isEmpty());
        waitFor(() -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }
}
