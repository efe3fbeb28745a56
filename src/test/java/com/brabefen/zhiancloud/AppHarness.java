package com.brabefen.zhiancloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brabefen.zhiancloud.model.Token;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.storage.KeyValueStore;
import com.brabefen.zhiancloud.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.GatewayServer;

/**
 * What every screen test shares: the server stand-in on a free local port, the proxy setting that
 * points the app's fixed hosts at it, and the steps a user takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.ShownToasts.class)
public abstract class AppHarness {
    /**
     * Keeps the text of every toast shown: ToastUtils reuses one Toast and shows it from a posted
     * task, so two quick messages may land in either order and only the last text stays on it.
     */
    @Implements(android.widget.Toast.class)
    public static class ShownToasts extends ShadowToast {
        static final List<String> TEXTS = new CopyOnWriteArrayList<>();

        @Implementation
        protected void show() {
            super.show();
            TEXTS.add(getTextOfLatestToast());
        }
    }

    protected GatewayServer server;
    protected Application app;
    protected KeyValueStore prefs;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start("stubs/server/seed.json");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
        ShownToasts.TEXTS.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The app's store is a process-wide singleton: start every test signed out.
        prefs = CustomApplication.getInstance().getStorage();
        for (String key : new String[]{"token", "userAccount", "password", "userId"}) {
            prefs.put(key, "");
        }
    }

    @After
    public void stopServer() {
        // This test's requests and ToastUtils' posting threads land here, not in the next test.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(AppHarness::busy));
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static boolean busy(StackTraceElement[] trace) {
        for (StackTraceElement frame : trace) {
            String name = frame.getClassName();
            if (name.equals("okhttp3.RealCall$AsyncCall") || name.startsWith(ToastUtils.class.getName())) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds, while the server's answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Signs the seeded teacher in as LoginActivity does and as the portal then hands over the id. */
    protected void signIn() throws Exception {
        Token token = RetrofitClients.createGatewayService(app)
                .requestToken("teacher", "123456", "password").execute().body();
        prefs.put("token", token.access_token);
        prefs.put("userAccount", "teacher");
        prefs.put("password", "123456");
        prefs.put("userId", "u1");
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app, screen));
    }

    /** The next screen the given one started (permission requests aside), or null. */
    protected static Intent nextScreen(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        return intent;
    }

    /** The next screen the given one started; fails when it started none. */
    protected static Intent started(Activity from) {
        Intent intent = nextScreen(from);
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Waits until the screen has started another, and returns its intent. */
    protected static Intent awaitStarted(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextScreen(from)) != null);
        return found[0];
    }

    /** Opens the screen that the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = awaitStarted(from);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no loading dialog shows: every request the screen made has been answered. */
    protected static void awaitAnswers() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    /** The decor of the newest dialog holding this view (loading dialogs may show after it). */
    protected static View dialogWith(int id) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View decor = shown.get(i).getWindow().getDecorView();
            if (decor.findViewById(id) != null) return decor;
        }
        throw new AssertionError("no dialog shows that view");
    }

    /**
     * Whether Glide has put the fetched picture in the view: a fitCenter load is scaled to the
     * view's width or height, while the placeholder and error pictures (48 px) keep their size.
     */
    protected static boolean pictureShown(android.widget.ImageView view) {
        if (!(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) || view.getWidth() <= 48) return false;
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        return picture.getWidth() == view.getWidth() || picture.getHeight() == view.getHeight();
    }

    /** The text of the view with this id in each row the list shows, once it is laid out. */
    protected static List<String> rows(android.view.ViewGroup list, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(((android.widget.TextView) text).getText().toString());
        }
        return texts;
    }

    /**
     * Draws the screen once as the device's next frame would, after the looper's clock has moved:
     * what advances only in draw (a ViewPager's smooth scroll to a tab's page) then completes.
     */
    protected static void drawFrame(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings the list's row into view and taps its middle as a finger does; returns the row. */
    protected static View tapRow(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** ToastUtils shows its toast from a posted task: waits until the text has been shown. */
    protected static void awaitToast(String text) {
        waitFor(() -> ShownToasts.TEXTS.contains(text));
    }
}
