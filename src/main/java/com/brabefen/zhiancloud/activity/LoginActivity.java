/*
 * Signs the user in by requesting a token from the gateway service, with the entered account, the
 * password and the literal "password" as arguments. onCreate binds the views, hides the title's
 * left view so the bar has no back action, and pre-fills the account from the stored "userAccount"
 * value. login checks that both fields are filled before it sends anything. On success it writes
 * the access token, the account and the password to the application's key-value store, then opens
 * MainActivity and finishes.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.Token;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.storage.KeyValueStore;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Login with account and password. The token is requested as SplashActivity does and, with the
 * account and password, saved for the next start; then MainActivity opens. "忘记密码" opens
 * FindPsdOneActivity.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.title)
    TitleHeaderBar title;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget)
    TextView tvForget;

    /**
     * The application-wide store, fetched in onCreate. login's success callback writes to it, so
     * login must not run before onCreate has set it.
     */
    private KeyValueStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        title.setTitle("登录");
        title.hideLeftView();
        prefs = CustomApplication.getInstance().getStorage();
        // Pre-fills the account that last logged in successfully. On a first start nothing is
        // stored, so the default "" leaves the field empty.
        etAccount.setText(prefs.get("userAccount", ""));

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityWithAnimation(FindPsdOneActivity.class);
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces around the password count as
        // part of it.
        final String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // Nothing is sent while either field is empty.
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            showMessage("请输入账号和密码");
            return;
        }
        Call<Token> call = RetrofitClients.createGatewayService(activity).requestToken(account, password, "password");
        call.enqueue(new LoadingCallback<Token>(call, activity, true, "正在登录") {
            @Override
            public void onSuccess(Response<Token> response) {
                Token result = response.body();
                // All three values are written before MainActivity is started, so they are already
                // in the store when it opens.
                prefs.put("token", result.access_token);
                prefs.put("userAccount", account);
                prefs.put("password", password);
                startActivityWithAnimation(MainActivity.class);
                // Finishing removes the login screen from the back stack, so Back from
                // MainActivity does not return here.
                finish();
            }

            @Override
            public void onFail() {
                // The converter has already shown the server's message; the screen stays.
            }
        });
    }
}
