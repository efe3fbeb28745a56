/*
 * First step of password recovery: the user enters a phone number, asks for a verification code,
 * types it and moves on. Two text watchers keep the next button enabled only while both fields
 * hold text. The code link checks the number with PhoneValidator before calling the gateway, and a
 * successful send starts a 60-second countdown that blocks resending. Next submits phone and code
 * for checking, and a reply with a body opens FindPsdTwoActivity with both values.
 */
package com.brabefen.zhiancloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.util.PhoneValidator;
import com.brabefen.zhiancloud.util.StringUtils;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FindPsdOneActivity extends BaseActivity {
    @BindView(R.id.title)
    TitleHeaderBar title;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.et_verify)
    EditText etVerify;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_tip_phone)
    TextView tvTipPhone;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate, so views exist only from here on;
        // ButterKnife.bind fills the annotated fields above.
        setContentView(R.layout.activity_find_psd_one);
        ButterKnife.bind(this);

        title.setTitle("忘记密码");
        title.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the number hides the invalid-number tip and disables next. Text in only
                // this field leaves the button as it was, so it turns blue only once both fields
                // have text.
                if (StringUtils.isEmpty(charSequence.toString())) {
                    tvTipPhone.setVisibility(View.INVISIBLE);
                    btnNext.setBackgroundResource(R.drawable.bg_round_gray);
                    btnNext.setEnabled(false);
                    btnNext.setClickable(false);
                } else if (!StringUtils.isEmpty(charSequence.toString()) && !StringUtils.isEmpty(etVerify.getText().toString())) {
                    btnNext.setBackgroundResource(R.drawable.bg_round_blue);
                    btnNext.setEnabled(true);
                    btnNext.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the number watcher: an empty code disables next, and the button is
                // enabled only when the number field is also filled.
                if (StringUtils.isEmpty(charSequence.toString())) {
                    btnNext.setEnabled(false);
                    btnNext.setClickable(false);
                    btnNext.setBackgroundResource(R.drawable.bg_round_gray);
                } else if (!StringUtils.isEmpty(charSequence.toString()) && !StringUtils.isEmpty(etUsername.getText().toString())) {
                    btnNext.setBackgroundResource(R.drawable.bg_round_blue);
                    btnNext.setEnabled(true);
                    btnNext.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a number PhoneValidator rejects, the tip shows and no request is sent; a
                // valid number hides the tip and requests a code.
                if (PhoneValidator.isValid(etUsername.getText().toString())) {
                    tvTipPhone.setVisibility(View.INVISIBLE);
                    requestVerifyCode();
                } else {
                    tvTipPhone.setVisibility(View.VISIBLE);
                }

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                submitVerifyCode();
            }
        });

        // 60,000 ms in 1,000 ms steps. The label shows whole seconds left, so a tick with 42,700
        // ms remaining reads 42s, and the link becomes clickable again only in onFinish.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                tvVerify.setClickable(false);
                tvVerify.setText(l / 1000 + "s后可重发");
            }

            @Override
            public void onFinish() {
                tvVerify.setClickable(true);
                tvVerify.setText("重新获取验证码");
            }
        };
    }

    //     发送验证码
    private void requestVerifyCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("backType", "1");
        params.put("phoneNumber", etUsername.getText().toString());
        params.put("numberFlag", "true");
        params.put("length", "6");
        // The request is enqueued rather than run in place, so the handlers below run after the
        // reply arrives.
        Call<BaseModel> call = RetrofitClients.createLegacyGatewayService(activity).fetchPasswordText(params);
        call.enqueue(new LoadingCallback<BaseModel>(call, activity, true, "") {

            @Override
            public void onSuccess(Response<BaseModel> result) {
                // The countdown starts only when a body arrives, so an empty reply leaves the link
                // usable for another try; the server message is shown as a toast.
                if (result == null || result.body() == null) {
                    return;
                } else {
                    countDownTimer.start();
                    showMessage(result.body().message);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    //     校验验证码
    private void submitVerifyCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("randomNum", etVerify.getText().toString());
        params.put("phone", etUsername.getText().toString());
        Call<BaseModel> call = RetrofitClients.createLegacyGatewayService(activity).checkRandomCode(params);
        call.enqueue(new LoadingCallback<BaseModel>(call, activity, true, "") {

            @Override
            public void onSuccess(Response<BaseModel> result) {
                // Phone and code are read from the fields again when the reply arrives and are
                // passed as extras to the second step.
                if (result == null || result.body() == null) {
                    return;
                } else {
                    Intent intent = new Intent(activity, FindPsdTwoActivity.class);
                    intent.putExtra("phone", etUsername.getText().toString());
                    intent.putExtra("code", etVerify.getText().toString());
                    startActivity(intent);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating tvVerify after the screen is gone.
        countDownTimer.cancel();
    }
}
