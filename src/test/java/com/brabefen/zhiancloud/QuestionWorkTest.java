/*
 * Checks that the question and work detail screens open the same taskDetail portal page, with the
 * teacher's token, loginName=teacher and an empty deviceId, differing only in the param's "a"
 * value. The work screen puts its own "id" extra there (r-w1). The question screen for r-q1 puts
 * pq-1001, a value it must look up first, so its test waits for a URL while the work test asserts
 * at once.
 */
package com.brabefen.zhiancloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brabefen.zhiancloud.activity.ResourceQuestionDetailActivity;
import com.brabefen.zhiancloud.activity.ResourceWorkDetailActivity;

import org.junit.Before;
import org.junit.Test;

/** The question and electronic work details, both pages of the portal. */
public class QuestionWorkTest extends AppHarness {
    /**
     * Shared prefix; token, loginName, deviceId and param follow in that order.
     */
    private static final String TASK = "http://wx.portal.example/business-mobile/#/task/taskDetail?os=ANDROID&userId=u1&token=";

    /**
     * Runs before each test so the token both URLs embed has been issued.
     */
    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    @Test
    public void questionPageGetsTheWorksQuestion() {
        ResourceQuestionDetailActivity screen = launch(ResourceQuestionDetailActivity.class,
                new Intent(app, ResourceQuestionDetailActivity.class).putExtra("id", "r-q1"));
        WebView web = screen.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(TASK + server.currentToken("teacher") + "&loginName=teacher&deviceId=&param={\"a\":\"pq-1001\"}",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void workPageGetsTheWorkId() {
        ResourceWorkDetailActivity screen = launch(ResourceWorkDetailActivity.class,
                new Intent(app, ResourceWorkDetailActivity.class).putExtra("id", "r-w1"));
        assertEquals(TASK + server.currentToken("teacher") + "&loginName=teacher&deviceId=&param={\"a\":\"r-w1\"}",
                shadowOf((WebView) screen.findViewById(R.id.webView_content)).getLastLoadedUrl());
    }
}
