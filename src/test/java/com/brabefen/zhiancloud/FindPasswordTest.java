/*
 * Walks both steps of password recovery against the test server. Step one sends a code to a phone
 * number and checks it, then starts FindPsdTwoActivity with the phone and code as extras. Step two
 * sets a new password and returns to login. stepTwo() repeats the valid step-one path, so the
 * step-two tests start from a verified phone. The server's verificationCode and checkPassword show
 * what code was sent and which password the account now accepts.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brabefen.zhiancloud.activity.FindPsdOneActivity;
import com.brabefen.zhiancloud.activity.FindPsdTwoActivity;
import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** Password recovery, both steps. */
public class FindPasswordTest extends AppHarness {
    private static final String PHONE = "13800000001";

    @Test
    public void stepOneSendsAndChecksTheCode() {
        FindPsdOneActivity one = launch(FindPsdOneActivity.class);
        type(one, R.id.et_username, PHONE);
        tap(one, R.id.tv_verify);
        TextView verify = one.findViewById(R.id.tv_verify);
        // The 60 s countdown starts once the code is sent.
        waitFor(() -> verify.getText().toString().endsWith("s后可重发"));
        // After 60 seconds of looper time the countdown has run out and the button shows the
        // resend label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取验证码", verify.getText().toString());

        type(one, R.id.et_verify, server.verificationCode(PHONE));
        tap(one, R.id.btn_next);
        Intent next = awaitStarted(one);
        assertEquals(FindPsdTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        assertEquals(server.verificationCode(PHONE), next.getStringExtra("code"));
    }

    @Test
    public void invalidPhoneShowsTheTipAndSendsNothing() {
        FindPsdOneActivity one = launch(FindPsdOneActivity.class);
        type(one, R.id.et_username, "12345");
        // A five-digit number fails the check on the device: the tip shows and the server never
        // issues a code.
        tap(one, R.id.tv_verify);
        assertEquals(View.VISIBLE, one.findViewById(R.id.tv_tip_phone).getVisibility());
        assertNull(server.verificationCode("12345"));
    }

    @Test
    public void wrongCodeDoesNotGoOn() {
        FindPsdOneActivity one = launch(FindPsdOneActivity.class);
        type(one, R.id.et_username, PHONE);
        tap(one, R.id.tv_verify);
        // Waits until the code has been issued, so the failure comes from the wrong code rather
        // than a missing one.
        waitFor(() -> server.verificationCode(PHONE) != null);
        type(one, R.id.et_verify, "x");
        tap(one, R.id.btn_next);
        awaitToast("验证码错误");
        assertNull(nextScreen(one));
    }

    private FindPsdTwoActivity stepTwo() {
        FindPsdOneActivity one = launch(FindPsdOneActivity.class);
        type(one, R.id.et_username, PHONE);
        tap(one, R.id.tv_verify);
        waitFor(() -> server.verificationCode(PHONE) != null);
        type(one, R.id.et_verify, server.verificationCode(PHONE));
        tap(one, R.id.btn_next);
        return follow(one, FindPsdTwoActivity.class);
    }

    @Test
    public void stepTwoResetsThePasswordThatThenLogsIn() {
        FindPsdTwoActivity two = stepTwo();
        type(two, R.id.et_password, "newpass");
        tap(two, R.id.btn_submit);
        follow(two, LoginActivity.class);
        // The new password is accepted and the old one, 123456, is not.
        assertTrue(server.checkPassword("teacher", "newpass"));
        assertFalse(server.checkPassword("teacher", "123456"));

        // A fresh login with the new password reaches MainActivity, which proves the reset works
        // end to end.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_account, "teacher");
        type(login, R.id.et_password, "newpass");
        tap(login, R.id.btn_login);
        follow(login, MainActivity.class);
    }

    @Test
    public void emptyNewPasswordSendsNothing() {
        FindPsdTwoActivity two = stepTwo();
        // Submitting with no password gives a toast, starts no screen and leaves the old password
        // valid.
        tap(two, R.id.btn_submit);
        awaitToast("请输入新密码");
        assertNull(nextScreen(two));
        assertTrue(server.checkPassword("teacher", "123456"));
    }
}
