/*
 * Asks for a new password and sends it, together with the phone and code taken from the starting
 * intent, as one FindPsdBody through the legacy gateway service. onCreate binds the views with
 * ButterKnife before any of them is used. It reads the two extras into fields and wires the
 * title's left button to finish and the submit button to resetPassword. When the request succeeds,
 * the server's message is shown, LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP and this
 * screen finishes.
 */
package com.brabefen.zhiancloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.FindPsdBody;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Step two of password recovery: the phone and code checked in step one ("phone", "code" extras)
 * and a new password reset the password, then the login screen opens again.
 */
public class FindPsdTwoActivity extends BaseActivity {
    @BindView(R.id.title)
    TitleHeaderBar title;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Read once in onCreate from the starting intent. getStringExtra gives null when the extra is
     * absent, and the value goes into FindPsdBody as it is.
     */
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_psd_two);
        // Must run after setContentView and before the listeners below are set, because it is what
        // fills title, etPassword and btnSubmit; until then they are null.
        ButterKnife.bind(this);

        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

        title.setTitle("重置密码");
        title.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
    }

    /**
     * The password is read without trimming, so leading or trailing spaces are sent as typed. Only
     * an empty field stops the request; spaces alone pass the check. The request runs
     * asynchronously, and onFail does nothing, so after a failure the screen and the typed
     * password stay as they were.
     */
    private void resetPassword() {
        String password = etPassword.getText().toString();
        // Nothing is sent without a new password.
        if (StringUtils.isEmpty(password)) {
            showMessage("请输入新密码");
            return;
        }
        Call<BaseModel> call = RetrofitClients.createLegacyGatewayService(activity).resetPassword(new FindPsdBody(phone, code, password));
        call.enqueue(new LoadingCallback<BaseModel>(call, activity, true, "") {
            @Override
            public void onSuccess(Response<BaseModel> response) {
                showMessage(response.body().message);
                // Back to the login screen, closing both recovery steps above it.
                Intent intent = new Intent(activity, LoginActivity.class);
                // With CLEAR_TOP, Android reuses a LoginActivity already in the task and finishes
                // every activity above it. If there is no LoginActivity in the task, a new one is
                // started on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishes this activity explicitly as well, so it closes even when no
                // LoginActivity was below it in the task.
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }
}
