/*
 * Exercises the networking layer through the legacy and gateway Retrofit services and the test
 * server. Outcome wraps LoadingCallback and counts which hook ran. This shows that an error
 * envelope, an answer without a code and a dead server all end in onFail, while a found resource
 * ends in onSuccess. It also shows that backing out of the loading dialog cancels the call. Other
 * tests check the headers sent before and after sign-in, and that a token superseded by a newer
 * login sends the user back to login.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.brabefen.zhiancloud.activity.LoginActivity;
import com.brabefen.zhiancloud.activity.ResourceTeachPackageDetailActivity;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.net.ApiService;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Response;

/** net/: LoadingCallback's outcomes, the "code" envelope, the headers and the 208 answer. */
public class NetworkRulesTest extends AppHarness {

    /** Sends the call with the loading dialog and records which hook ran. */
    private static class Outcome<T> extends LoadingCallback<T> {
        /**
         * Body of the latest successful response, read after await.
         */
        T body;
        /**
         * How many times each hook ran; await returns once their sum is positive.
         */
        int successes, fails;

        Outcome(Call<T> call, Activity screen) {
            // Hands the screen to LoadingCallback as the dialog host; the call is enqueued at
            // once, so constructing an Outcome sends the request.
            super(call, screen, true, "");
            call.enqueue(this);
        }

        @Override
        public void onSuccess(Response<T> response) {
            successes++;
            body = response.body();
        }

        @Override
        public void onFail() {
            fails++;
        }

        Outcome<T> await() {
            waitFor(() -> successes + fails > 0);
            return this;
        }
    }

    private Activity screen;

    private ApiService api() {
        // Launches the login screen once per test and reuses it as the context and dialog host for
        // every call.
        if (screen == null) screen = launch(LoginActivity.class);
        return RetrofitClients.createLegacyGatewayService(screen);
    }

    private Outcome<BaseModel<MobileResourceInfoModel>> resource() {
        return new Outcome<>(api().getResourceInfo("r-v1"), screen);
    }

    @Test
    public void callbackGetsOnlyEnvelopesWithCodeZero() throws Exception {
        // Signed out, the server answers with a non-zero code, so onFail runs once and the
        // server's message appears as a toast.
        assertEquals(1, resource().await().fails);   // signed out: {"code":"401","message":"请先登录"}
        awaitToast("请先登录");
        // The token answer carries no code field, so it too ends in onFail.
        assertEquals(1, new Outcome<>(api().requestToken("teacher", "123456", "password"), screen).await().fails); // the token has no code
        signIn();
        Outcome<BaseModel<MobileResourceInfoModel>> found = resource().await();
        assertEquals(0, found.fails);
        assertEquals("r-v1", found.body.data.getId());
        // Once the answer arrives, the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.stop();
        // A stopped server also ends in onFail rather than an exception in the test.
        assertEquals(1, resource().await().fails);
    }

    @Test
    public void dismissingTheLoadingDialogCancelsTheCall() throws Exception {
        signIn();
        Call<BaseModel<MobileResourceInfoModel>> call = api().getResourceInfo("r-v1");
        Outcome<?> outcome;
        synchronized (server) { // the server answers under this lock: nothing comes while the user backs out
            outcome = new Outcome<>(call, screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Back on the dialog dismisses it; idling the main looper lets the dismissal run and
            // cancel the call before any answer exists.
            dialog.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(call.isCanceled());
        }
        // await needs a hook to run, so the cancelled call must end in onFail; no success may
        // follow it.
        assertEquals(0, outcome.await().successes);
    }

    @Test
    public void headersCarryTheTokenOrTheLoginCredentials() throws Exception {
        api().getResourceInfo("r-v1").execute();
        // Signed out, the legacy service sends neither a token nor a login name.
        assertNull(server.lastHeader("Authorization"));
        assertNull(server.lastHeader("loginName"));
        prefs.put("userAccount", "teacher");
        // The gateway token request takes loginName from the account saved in preferences.
        RetrofitClients.createGatewayService(app).requestToken("teacher", "123456", "password").execute();
        assertEquals("Basic YnJvd3Nlcjo=", server.lastHeader("Authorization"));
        assertEquals("login", server.lastHeader("requestType"));
        assertEquals("teacher", server.lastHeader("loginName"));
        signIn();
        api().getResourceInfo("r-v1").execute();
        // After sign-in the legacy service sends the token as a bearer value, with the login name
        // and without requestType.
        assertEquals("bearer " + server.currentToken("teacher"), server.lastHeader("Authorization"));
        assertEquals("teacher", server.lastHeader("loginName"));
        assertNull(server.lastHeader("requestType"));
    }

    @Test
    public void tokenSupersededElsewhereSendsBackToLogin() throws Exception {
        signIn();
        // A second token request for the same account gives the server a newer token, so the one
        // the app holds is superseded.
        RetrofitClients.createGatewayService(app).requestToken("teacher", "123456", "password").execute();
        Activity detail = launch(ResourceTeachPackageDetailActivity.class,
                new Intent(app, ResourceTeachPackageDetailActivity.class).putExtra("resId", "r-tp1"));
        // The detail screen's first request meets the superseded token; the screen starts login,
        // shows the toast and finishes.
        assertEquals(LoginActivity.class.getName(), awaitStarted(detail).getComponent().getClassName());
        awaitToast("您的账号已在其它地方登陆");
        waitFor(detail::isFinishing);
    }
}
