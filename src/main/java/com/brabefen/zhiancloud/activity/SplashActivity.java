/*
 * Start-up screen that decides between signing in automatically and showing the login screen. From
 * Android M onward it first requests the phone-state permission and continues in
 * onRequestPermissionsResult; on older versions it continues at once. When both a stored account
 * and a stored password exist it requests a token with them, saves the result and opens
 * MainActivity, and any failure opens LoginActivity. Otherwise the splash view fades in over 1.5
 * seconds and its animation listener opens LoginActivity.
 */
package com.brabefen.zhiancloud.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.storage.KeyValueStore;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.model.Token;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    private String account;
    private String password;
    private String deviceId;

    /**
     * App storage; credentials are read from it at start-up and written back, together with the
     * token, after a successful login.
     */
    private KeyValueStore prefs = null;

    /**
     * Requested with request code 1, which onRequestPermissionsResult handles.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);

        prefs = CustomApplication.getInstance().getStorage();

        // Runtime permissions exist only from M onward; there the rest of start-up waits for the
        // permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ActivityCompat.requestPermissions(this, permissions, 1);
        else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();

            account = prefs.get("userAccount", "");
            password = prefs.get("password", "");

            // A missing account or a missing password leads to the login screen after the fade;
            // only when both are present is an automatic login attempted.
            if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
                View view = findViewById(R.id.view);

                //渐变展示启动屏
                AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
                // Alpha rises from 0.1 to 1.0 over 1500 ms, and the listener acts when the fade
                // ends.
                fadeIn.setDuration(1500);
                view.startAnimation(fadeIn);
                fadeIn.setAnimationListener(animationListener);
            } else {
                login();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, which skips the Activity's default key handling
        // while this screen is shown.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array means the request was interrupted, and start-up does not
                // go on.
                if (grantResults.length > 0) {
                    // The permission is checked again through checkSelfPermission rather than read
                    // from grantResults. If it is denied, a message is shown and the screen stays
                    // on the splash.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        showMessage("没有手机识别权限将无法进入程序，请前往后台开启");
                        return;
                    }

                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telephonyManager.getDeviceId();

                    account = prefs.get("userAccount", "");
                    password = prefs.get("password", "");

                    if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
                        login();
                    } else {
                        // The layout is set again before the fade starts on its view.
                        setContentView(R.layout.layout_splash);
                        View view = findViewById(R.id.view);

                        //渐变展示启动屏
                        AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
                        fadeIn.setDuration(1500);
                        view.startAnimation(fadeIn);
                        fadeIn.setAnimationListener(animationListener);
                    }
                }
                break;
            default:
                // Any other request code is passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void login() {
        // Asks the gateway for a token using the "password" grant with the stored account and
        // password.
        Call<Token> call = RetrofitClients.createGatewayService(activity).requestToken(account, password, "password");
        call.enqueue(new LoadingCallback<Token>(call, activity, true, "正在登录") {
            @Override
            public void onSuccess(Response<Token> response) {
                // On success the token and both credentials are saved before MainActivity opens,
                // and finish keeps the splash out of the back stack. A null body does nothing and
                // leaves the splash showing.
                if (response.body() != null) {
                    Token result = response.body();
                    prefs.put("token", result.access_token);
                    prefs.put("userAccount", account);
                    prefs.put("password", password);
                    startActivityWithAnimation(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onFail() {
                // Any failed login, with no distinction between causes, falls back to the login
                // screen.
                startActivityWithAnimation(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Only the end of the fade does anything: LoginActivity opens with a slide-in transition and
     * the splash is finished.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
