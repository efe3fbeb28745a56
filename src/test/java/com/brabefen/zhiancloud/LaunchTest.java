/*
 * Robolectric tests of the splash screen's start-up paths. Each test launches SplashActivity and
 * hands it a permission result directly. It then advances the main looper or waits for a started
 * intent, and checks which screen comes next. The saved account and password in preferences decide
 * whether the granted path goes to login or asks the test server for a token.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.activity.MainActivity;
import com.brabefen.zhiancloud.activity.SplashActivity;

import org.junit.Test;

import java.time.Duration;

/** The launcher screen. */
public class LaunchTest extends AppHarness {

    /**
     * Passes a granted READ_PHONE_STATE result under request code 1, as the system would after the
     * prompt; the three granted-path tests start from here.
     */
    private SplashActivity launchGranted() {
        SplashActivity splash = launch(SplashActivity.class);
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    @Test
    public void withoutSavedAccountFadesToLogin() {
        SplashActivity splash = launchGranted();
        // Advances the main looper's clock by two seconds so that delayed work posted by the
        // splash screen runs before the next screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow(splash, LoginActivity.class);
    }

    @Test
    public void savedAccountGetsTokenAndOpensPortal() {
        prefs.put("userAccount", "teacher");
        prefs.put("password", "123456");
        SplashActivity splash = launchGranted();
        follow(splash, MainActivity.class);
        // The stored token must equal the one the server now holds for the account, so the splash
        // screen saved the fresh token.
        assertEquals(server.currentToken("teacher"), prefs.get("token", ""));
    }

    @Test
    public void refusedTokenGoesToLogin() {
        prefs.put("userAccount", "teacher");
        prefs.put("password", "wrong");
        SplashActivity splash = launchGranted();
        assertEquals(LoginActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void withoutPhoneStatePermissionStays() {
        SplashActivity splash = launch(SplashActivity.class);
        // Denies the permission at the application level as well, so a later permission check
        // agrees with the denied result passed below.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even after the two seconds that lead to login when the permission is granted, no next
        // screen is started.
        assertNull(nextScreen(splash));
        awaitToast("没有手机识别权限将无法进入程序，请前往后台开启");
    }
}
