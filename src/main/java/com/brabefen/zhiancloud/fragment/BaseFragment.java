/*
 * Base fragment that styles the host activity's status bar when created, opens activities with a
 * left-push transition, builds intents from the attached activity, routes toasts through
 * ToastUtils, and reports each view teardown to AppLifecycle. Subclasses get all of this by
 * extending it and calling super in onCreate and onDestroyView.
 */
package com.brabefen.zhiancloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.net.AppLifecycle;
import com.brabefen.zhiancloud.util.ToastUtils;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because the fragment is attached by then, so the getActivity() call
        // below returns the host.
        setStatusBarStyle();
    }

    public void setStatusBarStyle() {

        Window window = getActivity().getWindow();
        // Below API 23 the window is left untouched; on 23 and later, content lays out behind a
        // transparent status bar that draws dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag is cleared again and bar backgrounds are enabled, because
            // setStatusBarColor only takes effect under those two conditions.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);// 设置状态栏颜色
        }
    }

    /**
     * 跳转界面动画
     */
    public void startActivityWithAnimation(Activity activity, Class<? extends Activity> clazz, Bundle bundle) {
        activity.startActivity(createIntent(clazz, bundle));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 跳转界面动画
     */
    public void startActivityWithAnimation(Class<? extends Activity> clazz) {
        getActivity().startActivity(createIntent(clazz, null));
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 创建跳转意图
     */
    public Intent createIntent(Class<? extends Context> clazz, Bundle bundle) {
        // Uses the host activity as context, so the fragment must be attached; a null bundle adds
        // no extras.
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    // 统一管理Toast
    public void showToast(String message) {
        ToastUtils.showToast(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLifecycle.onViewDestroyed();
    }
}
