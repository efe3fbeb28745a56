/*
 * Covers two rules. PhoneValidator accepts only eleven-digit numbers of the shape listed. The
 * paged resource list ends with a footer row whose text says whether another page may load, and
 * tapping the footer starts nothing. The list test signs in, waits for the first page plus the
 * footer, then scrolls to the end to pull the second page, and finally taps the footer and the
 * last real row.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brabefen.zhiancloud.activity.ResourceFileDetailActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesNewShowActivity;
import com.brabefen.zhiancloud.util.PhoneValidator;
import com.brabefen.zhiancloud.view.recycleview.FooterAdapter;

import org.junit.Test;

/** The phone number rule, and the footer row of the paged lists. */
public class ListRulesTest extends AppHarness {

    @Test
    public void onlyElevenDigitMainlandMobileNumbersAreValid() {
        // Each accepted number has eleven digits, starts with 1 and has 3, 5 or 9 as its second
        // digit.
        for (String phone : new String[]{"13800000001", "15912345678", "19999999999"}) {
            assertTrue(phone, PhoneValidator.isValid(phone));
        }
        // The rejected inputs are: ten digits, twelve digits, a second digit of 2, a first digit
        // of 2, a letter, a plus prefix, the empty string and null.
        for (String phone : new String[]{"1380000000", "138000000012", "12800000001", "23800000001",
                "1380000000a", "+8613800000", "", null}) {
            assertFalse(phone, PhoneValidator.isValid(phone));
        }
    }


    @Test
    public void footerFollowsTheRowsSaysWhetherMoreMayComeAndIgnoresTaps() throws Exception {
        signIn();   // 33 resources, 20 a page
        TeachResourcesNewShowActivity browse = launch(TeachResourcesNewShowActivity.class);
        RecyclerView list = browse.findViewById(R.id.rlv_action);
        // The twenty rows of the first page plus the footer make 21 items, so the footer sits at
        // position 20.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(FooterAdapter.TYPE_FOOTER, list.getAdapter().getItemViewType(20));
        // tapRow returns the tapped view; the footer shows this text while another page may still
        // come, and the tap must open nothing.
        assertEquals("加载中...", ((TextView) tapRow(list, 20)).getText().toString());
        assertNull(nextScreen(browse));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling far past the end pulls the next page: 33 rows plus the footer give 34 items,
        // and the footer's text changes.
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 34);
        assertEquals("没有更多了", ((TextView) tapRow(list, 33)).getText().toString());
        assertNull(nextScreen(browse));
        // The last real row, at index 32, opens the file detail screen with that row's id.
        tapRow(list, 32);
        Intent opened = started(browse);
        assertEquals(ResourceFileDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("r-gen18", opened.getStringExtra("id"));
    }
}
