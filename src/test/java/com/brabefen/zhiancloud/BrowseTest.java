/*
 * Opens TeachResourcesNewShowActivity against the test server and checks paging, pull-to-refresh
 * and the four filter popups by reading back the titles the list actually binds. titles() creates
 * and binds a fresh holder for every non-footer position, so it sees the adapter's whole data and
 * not only the rows laid out on screen; most waits poll it. The filter helpers open a popup from a
 * toolbar view, reach its content through the application's latest popup window, and tap tags or
 * type rows by their shown name. Every test begins with open(), which signs in and waits for the
 * first page of 20.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brabefen.zhiancloud.activity.TeachResourcesNewShowActivity;
import com.brabefen.zhiancloud.model.ResourceType;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing the user's resources 20 a page, and the four filters that narrow them. */
public class BrowseTest extends AppHarness {
    /**
     * Set by open(); every helper reads it, so each test must call open() first.
     */
    private TeachResourcesNewShowActivity screen;

    /** The titles the list shows, each row bound as the list binds it. */
    private List<String> titles() {
        RecyclerView list = screen.findViewById(R.id.rlv_action);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The footer has no title view, so it is skipped by view type while i still indexes
            // the adapter's positions.
            if (adapter.getItemViewType(i) == FooterAdapter.TYPE_FOOTER) continue;
            // A holder is built per position rather than reading the RecyclerView's children, so
            // rows scrolled out of view are still counted.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private void open() throws Exception {
        signIn();
        screen = launch(TeachResourcesNewShowActivity.class);
        // A first page holds 20 items, so a count of 20 means the first load has arrived.
        waitFor(() -> titles().size() == 20);
    }

    /** Waits for the list to show exactly these titles. */
    private void awaitTitles(String... expected) {
        // The comparison is on the whole list in order, so an extra, missing or reordered title
        // keeps it waiting.
        waitFor(() -> titles().equals(Arrays.asList(expected)));
    }

    private View popup() {
        // Only the most recent popup is reachable this way, so each helper reads it after the tap
        // that opened it.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private View tag(int flow, String name) {
        ViewGroup tags = popup().findViewById(flow);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView text = tags.getChildAt(i).findViewById(R.id.tv_name);
            if (text.getText().toString().equals(name)) return tags.getChildAt(i);
        }
        // Gives null while the tag group has not yet been filled, which is what tapTag waits on.
        return null;
    }

    /** Taps the tag with this name in the popup's tag group once it is there. */
    private void tapTag(int flow, String name) {
        waitFor(() -> tag(flow, name) != null);
        tag(flow, name).performClick();
    }

    @Test
    public void pagesOnScrollAndRefreshReloadsTheFirstPage() throws Exception {
        open();
        assertEquals("光合作用课程资源包", titles().get(0));
        RecyclerView list = screen.findViewById(R.id.rlv_action);
        // Scrolling far past the end brings the footer into view and loads the next page; 33
        // titles means the second page added 13.
        list.scrollBy(0, 100_000);
        waitFor(() -> titles().size() == 33);
        assertEquals("口算练习18", titles().get(32));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.srl_action);
        // The refresh listener is read from the support library's private mListener field so
        // onRefresh can be called directly without a pull gesture; a renamed field breaks this
        // with NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh replaces the list with the first page only, so the count drops back from 33 to
        // 20.
        waitFor(() -> titles().size() == 20);

        // A refresh that fails stops spinning and can be pulled again.
        server.stop();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing() && swipe.isEnabled());
    }

    private void pickType(String name) {
        tap(screen, R.id.itv_allAction);
        // The type popup lists ResourceType rows; performItemClick passes the position as both
        // position and id.
        ListView types = popup().findViewById(R.id.third);
        for (int i = 0; i < types.getCount(); i++) {
            if (((ResourceType) types.getItemAtPosition(i)).getName().equals(name)) {
                // There is no break, so every row with a matching name is clicked.
                types.performItemClick(null, i, i);
            }
        }
    }

    private void pickCondition(String... tags) {
        tap(screen, R.id.itv_filter);
        for (String name : tags) tapTag(R.id.tagFlow_filters, name);
        // The tags are tapped first and this button last, so the tests see the result of the whole
        // choice.
        popup().findViewById(R.id.filter_over).performClick();
    }

    @Test
    public void typeFilterCombinesWithTheCondition() throws Exception {
        open();
        // Type and condition combine: only one item has both the chosen type and the chosen
        // condition, and returning to all types keeps the condition, which leaves two.
        pickType("教学资源");
        pickCondition("系统推优");
        awaitTitles("光合作用教学设计");
        pickType("全部类型");
        awaitTitles("光合作用课程资源包", "光合作用教学设计");
    }

    @Test
    public void sortOrderAsksTheServersOrder() throws Exception {
        open();
        tap(screen, R.id.itv_sort_type);
        popup().findViewById(R.id.sort_download).performClick();
        // Sorting by downloads puts the server's order on screen, and the whole top four is
        // compared, not just the first.
        waitFor(() -> titles().get(0).equals("光合作用微课"));
        assertEquals(Arrays.asList("光合作用微课", "认识图形教案课件包", "光合作用教学设计", "光合作用课程资源包"),
                titles().subList(0, 4));
    }

    @Test
    public void conditionKeepsOnlyTheLastTagTapped() throws Exception {
        open();
        pickCondition("付费");
        awaitTitles("看图写话资源包", "光合作用微课", "课文朗读");
        // Two tags are tapped in one pass; the result matches the last tag alone.
        pickCondition("免费", "专家推优");
        awaitTitles("认识图形教案课件包", "光合作用微课");
    }

    @Test
    public void gradationGradeSubjectNarrowAndNoMatchShowsEmpty() throws Exception {
        open();
        tap(screen, R.id.itv_grad_section);
        // Period, grade and subject are tapped in that order, and each tap waits for its tag to
        // appear, because later groups fill in after an earlier pick.
        tapTag(R.id.tagFlow_period, "小学");
        tapTag(R.id.tagFlow_gradle, "二年级");
        tapTag(R.id.tagFlow_subject, "数学");
        popup().findViewById(R.id.filter_over).performClick();
        awaitTitles("分数的初步认识资源包", "分数练习参考试卷", "分数加减微课", "几何画板");
        assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());

        // Another gradation drops the grade and subject chosen under the first.
        tap(screen, R.id.itv_grad_section);
        tapTag(R.id.tagFlow_period, "初中");
        popup().findViewById(R.id.filter_over).performClick();
        awaitTitles("光合作用课程资源包", "光合作用微课", "光合作用教学设计", "细胞结构挂图");

        tap(screen, R.id.itv_grad_section);
        tapTag(R.id.tagFlow_gradle, "七年级");
        // Waits for the subjects of the picked grade to load before tapping one that has no items
        // for that grade, so the list ends empty.
        waitFor(() -> tag(R.id.tagFlow_subject, "生物") != null);
        tapTag(R.id.tagFlow_subject, "语文");
        popup().findViewById(R.id.filter_over).performClick();
        waitFor(() -> titles().isEmpty());
        // An empty result shows the empty view and hides the refresh layout along with the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.srl_action).getVisibility());
    }
}
