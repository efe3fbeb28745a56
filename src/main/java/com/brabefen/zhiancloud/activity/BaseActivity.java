/*
 * Common base for the app's screens: each instance registers itself with ActivityStack on create
 * and removes itself on destroy, so the crash handler can finish them all. Creation runs the
 * initData hook, then requests READ_PHONE_STATE if it is missing, then makes the status bar
 * transparent. It also offers slide-animated navigation helpers and toast helpers whose last toast
 * is cancelled on destroy, and it hides the soft keyboard when a press lands outside the focused
 * view.
 */
package com.brabefen.zhiancloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.net.AppLifecycle;
import com.brabefen.zhiancloud.util.ActivityStack;
import com.brabefen.zhiancloud.util.PermissionHelper;
import com.brabefen.zhiancloud.util.ToastUtils;

@SuppressLint("NewApi")
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityStack.getInstance().push(this);
        // initData runs inside super.onCreate, so for a subclass that calls setContentView after
        // super.onCreate, the hook runs before its layout exists.
        initData(savedInstanceState);
        if (!PermissionHelper.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            PermissionHelper.requestPermission(activity, 1, Manifest.permission.READ_PHONE_STATE);
        }
        //设置状态栏透明
        setTransparentStatusBar();
    }

    public void setTransparentStatusBar() {


        // Only API 23 and later are changed, because the light-status-bar flag used below needs
        // that level; older versions keep the default bar.
        Window window = getWindow();
// Translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View decorView = window.getDecorView();
            // Content is laid out under the status bar, and its icons are drawn dark so they stay
            // visible on a light background.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            // Drawing system bar backgrounds while the translucent flag is cleared is what lets
            // setStatusBarColor take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    protected void initData(Bundle savedInstanceState) {

    }

    public Intent createIntent(Class<? extends Context> toClass, Bundle bundle) {
        // A null bundle yields an intent with no extras.
        Intent intent = new Intent(activity, toClass);
        if (bundle != null)
            intent.putExtras(bundle);
        return intent;
    }

    public void startActivityWithAnimation(Class<? extends Activity> toClass) {
        Intent intent = createIntent(toClass, null);
        activity.startActivity(intent);
        // Slide-in-from-right transition; finish plays the matching push-right pair when leaving.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivityWithExtras(Class<? extends Activity> toClass,
                                        Bundle extras) {
        Intent intent = createIntent(toClass, extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 显示Toast消息
     *
     * @param message
     */
    public void showToast(Object message) {
        // Concatenating with an empty string turns any object, including null, into its text form.
        Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast消息
     *
     * @param message
     */
    public void showMessage(String message) {
        ToastUtils.showToast(activity, message);
        // Keeping ToastUtils' last toast lets onDestroy cancel it, so it does not linger after
        // this screen closes.
        toast = ToastUtils.toast;
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    protected void hideKeyboard(View v) {
        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {

        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Removal from ActivityStack mirrors the push in onCreate; AppLifecycle.release runs on
        // each activity's destroy.
        ActivityStack.getInstance().pop(this);
        AppLifecycle.release();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private Rect touchRect = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, and the event is always passed on, so focused views
        // still receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            int x = (int) event.getX();
            int y = (int) event.getY();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && v != null && !(isTouchInside(v, x, y))) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchInside(View view, int x, int y) {
        // The rect is reused across touches so that no new one is allocated per event.
        if (touchRect == null) {
            touchRect = new Rect();
        }
        // getDrawingRect gives the view's size in its own coordinates; left and top are then
        // replaced by its screen position, and right and bottom are shifted by it. Example: a
        // 200x50 view at screen (100,300) with no scroll becomes (100,300)-(300,350).
        view.getDrawingRect(touchRect);
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        touchRect.left = pos[0];
        touchRect.top = pos[1];
        touchRect.right += pos[0];
        touchRect.bottom += pos[1];
        return touchRect.contains(x, y);
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebCookies(WebView webView) {
        // createInstance must precede getInstance; only session cookies are removed, and
        // persistent cookies stay.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        try {
            // The two named WebView databases are deleted; any exception is printed and otherwise
            // ignored.
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
