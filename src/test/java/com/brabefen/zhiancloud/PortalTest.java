/*
 * Drives MainActivity's portal WebView through Robolectric shadows after signing in. It checks
 * that the loaded URL carries the teacher's current token, and that the chrome client's title and
 * progress callbacks update the header bar and progress bar. It also checks that the back key
 * walks the page history before a two-press exit, and that destroying the activity empties the
 * stored token.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brabefen.zhiancloud.activity.MainActivity;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

/** The portal page in MainActivity. */
public class PortalTest extends AppHarness {

    /**
     * Sends a single ACTION_DOWN back key straight to onKeyDown and returns whether it was
     * consumed; no ACTION_UP follows, so only the key-down handling is exercised.
     */
    private static boolean back(MainActivity main) {
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void portalLoadsWithTokenShowsTitleAndProgress() throws Exception {
        signIn();
        MainActivity main = launch(MainActivity.class);
        WebView page = main.findViewById(R.id.webview);
        // Expected URL is the register page with OS=Android and TOKEN set to the token the server
        // issued at signIn.
        assertEquals("http://wx.campus.example/cloud/pages/register/index?OS=Android&TOKEN=" + server.currentToken("teacher"),
                shadowOf(page).getLastLoadedUrl());

        // The callbacks are invoked by hand on the shadow's chrome client, since the shadow
        // WebView loads nothing and never fires them itself.
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        chrome.onReceivedTitle(page, "校园门户");
        assertEquals("校园门户", ((TitleHeaderBar) main.findViewById(R.id.title)).getTitleTextView().getText().toString());
        ProgressBar progress = main.findViewById(R.id.h_progress);
        // At 40 the bar stays visible holding 40; at 100 it must be GONE, so completion is what
        // hides it.
        chrome.onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        chrome.onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    @SuppressWarnings("removal")
    public void backGoesBackInThePageThenTwiceAtTheRootExits() throws Exception {
        signIn();
        MainActivity main = launch(MainActivity.class);
        WebView page = main.findViewById(R.id.webview);
        // The page was opened and then went on to another.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://wx.campus.example/cloud/pages/me/index");
        assertTrue(back(main));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // With the history walked back, this press shows the exit hint and leaves the activity
        // running.
        back(main);
        awaitToast("再按一次退出程序");
        assertFalse(main.isFinishing());
        // The second press calls System.exit(0): refuse it while it runs.
        System.setSecurityManager(new SecurityManager() {
            // Empty so every other permission check passes and only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit(0) into a SecurityException, keeping the test JVM alive;
                // assertThrows below expects it.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> back(main));
        } finally {
            // Restored in finally so later tests do not run under the refusing manager.
            System.setSecurityManager(null);
        }
        // finish() must have been called before the exit attempt, since the exception cut the
        // press short.
        assertTrue(main.isFinishing());
    }

    @Test
    public void tokenClearedWhenThePortalCloses() throws Exception {
        signIn();
        // Built with a controller rather than launch so the test can drive destroy() itself.
        ActivityController<MainActivity> portal = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(server.currentToken("teacher"), prefs.get("token", ""));
        portal.destroy();
        // After destroy the key reads back as the default, so the token was removed or emptied.
        assertEquals("", prefs.get("token", ""));
    }
}
