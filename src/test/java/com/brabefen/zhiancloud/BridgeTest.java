/*
 * Drives MainActivity's JsBridge the way the portal page would, by taking the object the activity
 * registered on its WebView under the name androidface and calling it directly. Each test then
 * checks the effect: logging out, opening the resource centre, dialling a number, and storing the
 * user id as a push tag. Every test starts with portal(), which signs in, launches MainActivity
 * and keeps it in main. The helpers sim and assertDialed read main, so they only work after
 * portal(). Phone permissions and SIM state are set on the Robolectric shadows before the bridge
 * call that depends on them.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brabefen.zhiancloud.activity.FindPsdOneActivity;
import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.activity.MainActivity;
import com.brabefen.zhiancloud.activity.TeachResourceNewActivity;
import com.brabefen.zhiancloud.fragment.RecommendResourcesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** What the portal page asks of the app through the androidface bridge. */
public class BridgeTest extends AppHarness {
    /**
     * The number every dialling test passes in and expects back in the tel: URI.
     */
    private static final String PHONE = "13800000001";
    private MainActivity main;

    /**
     * Signs in before launching so the portal opens as it would for a logged-in user, then reads
     * the bridge from the WebView shadow; the cast fails if anything else is registered under that
     * name.
     */
    private MainActivity.JsBridge portal() throws Exception {
        signIn();
        main = launch(MainActivity.class);
        return (MainActivity.JsBridge) shadowOf(main.<android.webkit.WebView>findViewById(R.id.webview))
                .getJavascriptInterface("androidface");
    }

    /**
     * Sets the SIM state reported by main's TelephonyManager shadow, so it needs portal() to have
     * set main first.
     */
    private void sim(int state) {
        shadowOf(main.getSystemService(TelephonyManager.class)).setSimState(state);
    }

    /**
     * The intent main started must be a dial intent, which opens the dialer rather than placing
     * the call, and it must carry PHONE as a tel: URI.
     */
    private void assertDialed() {
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + PHONE, dial.getDataString());
    }

    @Test
    public void logoutOpensLoginAndFinishesEveryScreen() throws Exception {
        MainActivity.JsBridge bridge = portal();
        // A second screen is opened so the test can show that logout finishes screens other than
        // the portal.
        FindPsdOneActivity other = launch(FindPsdOneActivity.class);
        bridge.logout();
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void resourceCentreOpensWithRecommendations() throws Exception {
        MainActivity.JsBridge bridge = portal();
        android.webkit.WebView page = main.findViewById(R.id.webview);
        shadowOf(page).setCanGoBack(true);
        // The page calls in on the WebView's bridge thread; the WebView goes back on the UI thread.
        Thread call = new Thread(bridge::targetResourceCenter);
        call.start();
        call.join();
        // Right after the bridge thread returns, no go-back has happened, which shows the WebView
        // call was queued rather than made on the calling thread.
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        TeachResourceNewActivity centre = follow(main, TeachResourceNewActivity.class);
        // Once the queued work has run, the page has gone back exactly once and the resource
        // centre shows the recommendations fragment.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(centre.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof RecommendResourcesFragment);
    }

    @Test
    public void callDialsTheNumber() throws Exception {
        MainActivity.JsBridge bridge = portal();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Whether a SIM is in needs no phone-state right, which the user may have refused.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // With CALL_PHONE granted and a ready SIM, the only thing left to decide the outcome is
        // the refused phone-state permission.
        sim(TelephonyManager.SIM_STATE_READY);
        bridge.call(PHONE);
        assertDialed();
    }

    @Test
    public void callWithoutNumberOrSimShowsWhy() throws Exception {
        MainActivity.JsBridge bridge = portal();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        sim(TelephonyManager.SIM_STATE_READY);
        // The SIM is ready, so the empty number alone causes the first toast; after that a valid
        // number with no SIM causes the second, and neither call starts a screen.
        bridge.call("");
        assertEquals("电话号码为空", toast());
        sim(TelephonyManager.SIM_STATE_ABSENT);
        bridge.call(PHONE);
        assertEquals("请插入SIM卡", toast());
        assertNull(nextScreen(main));
    }

    @Test
    public void callAsksForThePermissionThenDials() throws Exception {
        MainActivity.JsBridge bridge = portal();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        sim(TelephonyManager.SIM_STATE_READY);
        bridge.call(PHONE);
        // Without CALL_PHONE, the call asks for that permission alone, with request code 1,
        // instead of dialling.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        assertNull(nextScreen(main));

        // The permission is granted before the result is handed back, so any check made while
        // handling the result sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is replayed with the same request code and permissions that were asked for,
        // which is what leads on to the dial.
        main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertDialed();
    }

    @Test
    public void userIdSavedAndSetAsPushTag() throws Exception {
        MainActivity.JsBridge bridge = portal();
        // The stored id is cleared first, so a saved "u1" can only have come from this call.
        prefs.put("userId", "");
        bridge.getUserId("u1");
        // Runs what the call queued on the main looper before prefs and the push tags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1", prefs.get("userId", ""));
        assertEquals(Collections.singleton("u1"), JPushInterface.getTags());
    }
}
