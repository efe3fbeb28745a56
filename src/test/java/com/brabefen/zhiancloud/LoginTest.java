/*
 * Drives the login form. Submitting an account and password either opens the main portal or keeps
 * the screen up with a toast. A successful login stores the token, account and password in
 * preferences. An empty field sends no request, and the forgotten-password link opens the first
 * recovery step.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brabefen.zhiancloud.activity.FindPsdOneActivity;
import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.activity.MainActivity;

import org.junit.Test;

/** Logging in. */
public class LoginTest extends AppHarness {

    /**
     * Launches a fresh login screen, fills both fields and taps login, then returns the screen so
     * each test can check where it leads.
     */
    private LoginActivity submit(String account, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return login;
    }

    @Test
    public void accountAndPasswordOpenThePortal() {
        LoginActivity login = submit("teacher", "123456");
        follow(login, MainActivity.class);
        assertEquals(server.currentToken("teacher"), prefs.get("token", ""));
        assertEquals("teacher", prefs.get("userAccount", ""));
        assertEquals("123456", prefs.get("password", ""));
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() {
        LoginActivity login = submit("teacher", "nope");
        awaitToast("用户名或密码错误");
        assertNull(nextScreen(login));
        assertFalse(login.isFinishing());
        // A refused login leaves no token in preferences.
        assertEquals("", prefs.get("token", ""));
    }

    @Test
    public void emptyFieldSendsNothing() {
        LoginActivity login = submit("teacher", "");
        awaitToast("请输入账号和密码");
        // The server holds no token for the account, so no token request reached it.
        assertNull(server.currentToken("teacher"));
    }

    @Test
    public void forgotPasswordLinkOpensStepOne() {
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.tv_forget);
        follow(login, FindPsdOneActivity.class);
    }
}
