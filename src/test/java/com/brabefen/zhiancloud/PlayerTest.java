/*
 * Tests the two video screens against a simulated stream that @Before registers: 95 s long and
 * ready 200 ms after it is asked for. The create listener keeps the newest MediaPlayer in player,
 * so state() reads it. The simple player is driven through play and pause, the seek bar, full
 * screen and back. The teaching player also loads details and a related list, and opens a download
 * sheet. The last test covers a resource without details and the screen's teardown. Time passes
 * only when the tests idle the main looper, so preparation and delayed loads run at those points.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabefen.zhiancloud.activity.PlayerActivity;
import com.brabefen.zhiancloud.activity.TeachResourcesPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Playing a video. */
public class PlayerTest extends AppHarness {
    private static final String STREAM = "http://files.example/gateway/zuul/filesystem/file/m3u8/f-video1/playlist.m3u8";
    /**
     * Assigned by the create listener for every player made, so it holds the most recently created
     * one.
     */
    private MediaPlayer player;

    @Before
    public void registerStream() {
        // The device's part: the stream is known, 95 s long, ready 200 ms after it is asked for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(95_000, 200));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(Activity screen) {
        // Compares the resource id the drawable was created from, so assertions can name
        // R.drawable.ic_pause or ic_start.
        return shadowOf(((ImageView) screen.findViewById(R.id.start_play)).getDrawable()).getCreatedFromResId();
    }

    private State state() {
        return shadowOf(player).getState();
    }

    private static void drag(SeekBar bar, float fraction) {
        // Maps the fraction onto the track between the paddings; for 0.5 it is the left padding
        // plus half the track width.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap on the track; the idle afterwards
        // lets the listener's work run.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void streamPlaysPausesSeeksAndGoesFullScreen() {
        PlayerActivity screen = launch(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("url", STREAM));
        // 300 ms covers the 200 ms preparation, so playback has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(State.STARTED, state());
        assertEquals(R.drawable.ic_pause, icon(screen));
        // The 95 000 ms duration shows as minutes and seconds: 95 s is 1 min 35 s.
        assertEquals("01:35", text(screen, R.id.total));

        tap(screen, R.id.start_play);
        assertEquals(State.PAUSED, state());
        assertEquals(R.drawable.ic_start, icon(screen));
        tap(screen, R.id.start_play);
        assertEquals(State.STARTED, state());
        assertEquals(R.drawable.ic_pause, icon(screen));

        // Paused, the thumb grabbed and let go where it was: playback and its controls resume.
        SeekBar seek = screen.findViewById(R.id.seek);
        // Pauses first, so the thumb's touch and release are checked from the paused state.
        tap(screen, R.id.start_play);
        SeekBar.OnSeekBarChangeListener thumb = shadowOf(seek).getOnSeekBarChangeListener();
        thumb.onStartTrackingTouch(seek);
        thumb.onStopTrackingTouch(seek);
        assertEquals(State.STARTED, state());
        assertEquals(R.drawable.ic_pause, icon(screen));

        // Half of a 95 s stream is about 47 s; the wait accepts anything from 30 to 65 s to allow
        // for the bar's layout, then compares progress in whole seconds with position / 1000.
        drag(seek, 0.5f);
        // The player seeks to the dragged second; the bar then follows the player's position.
        waitFor(() -> player.getCurrentPosition() > 30_000 && player.getCurrentPosition() < 65_000
                && seek.getProgress() == player.getCurrentPosition() / 1000);
        assertEquals(State.STARTED, state());

        // The host leaves out the manifest's screenOrientation="portrait": set it as a device does.
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Full screen switches to landscape; the first back returns to portrait without finishing,
        // and only the second back finishes.
        tap(screen, R.id.full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void teachingVideoShowsDetailsRelatedListAndDownloadSheet() throws Exception {
        signIn();
        Intent intent = new Intent(app, TeachResourcesPlayerActivity.class).putExtra("videoUrl", STREAM).putExtra("resId", "r-v1");
        TeachResourcesPlayerActivity screen = launch(TeachResourcesPlayerActivity.class, intent);
        RecyclerView related = screen.findViewById(R.id.rv_introduction);
        waitFor(() -> related.getAdapter() != null && related.getAdapter().getItemCount() > 1);
        assertEquals("光合作用微课", text(screen, R.id.tv_title));
        // Title, download count and contributor line come from the server's details for r-v1.
        assertEquals("下载30次", text(screen, R.id.tv_down_num));
        assertEquals("贡献者:张老师", text(screen, R.id.tv_name));
        // The user's five newest teaching resources, then the footer row.
        assertEquals(6, related.getAdapter().getItemCount());

        // Right after launch the player is still idle; the stream is asked for only after the
        // one-second delay.
        assertEquals(State.IDLE, state());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stream prepares without holding up the screen, then plays.
        assertEquals(State.PREPARING, state());
        // The avi indicator is shown while the stream prepares.
        assertTrue(screen.findViewById(R.id.avi).isShown());
        // The 200 ms registered above completes preparation, so playback starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(State.STARTED, state());
        assertEquals(R.drawable.ic_pause, icon(screen));
        assertEquals("光合作用微课", ((TextView) related.getChildAt(0).findViewById(R.id.item_tv_title)).getText().toString());

        tap(screen, R.id.layout_down);
        assertEquals("光合作用微课", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void withoutDetailsNoSheetAndLeavingByTheBackIconFreesTheScreenLockAndLoadsNothingLate() throws Exception {
        signIn();
        // The server knows no such resource: the sheet, which shows its details, stays shut.
        ActivityController<TeachResourcesPlayerActivity> controller = Robolectric.buildActivity(TeachResourcesPlayerActivity.class,
                new Intent(app, TeachResourcesPlayerActivity.class).putExtra("videoUrl", STREAM).putExtra("resId", "r-none")).setup();
        // Waits for the server's answers before tapping, so the shut sheet reflects the server's
        // reply and not a pending request.
        awaitAnswers();
        tap(controller.get(), R.id.layout_down);
        // Not merely hidden: no popup window was created at all.
        assertNull(shadowOf(app).getLatestPopupWindow());

        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The back icon, then the full teardown; afterwards the wake lock is no longer held.
        tap(controller.get(), R.id.iv_back);
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
        // The load due one second after opening finds the screen gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
