/*
 * Hosts the teaching-resource screen: a back button, a status-bar spacer and a radio group whose
 * one handled button shows RecommendResourcesFragment in the frame. The fragment is committed once
 * during setup so it appears at once, and again whenever that radio button becomes checked. On
 * Lollipop and later the spacer is given the height of the system status bar; on older versions it
 * is hidden.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.fragment.RecommendResourcesFragment;

public class TeachResourceNewActivity extends BaseActivity {
    @BindView(R.id.status)
    View status;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.rb_recommend_resources)
    RadioButton rbRecommendResources;    //推荐资源

    @BindView(R.id.rg_resources)
    RadioGroup rgResources;

    @BindView(R.id.frame)
    FrameLayout frame;

    /**
     * A single instance, created in initViews, is reused for every replace into the frame.
     */
    private RecommendResourcesFragment recommendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_resources_new);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        recommendFragment = new RecommendResourcesFragment();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Looks up the platform dimension named status_bar_height; a result of 0 means no such
        // resource exists.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Stays -1 when the resource cannot be found.
        int height = -1;
        if (resourceId > 0)
            height = getResources().getDimensionPixelSize(resourceId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The height is changed in place on the existing layout params before the first layout
            // pass.
            status.getLayoutParams().height = height;
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }

        rgResources.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the recommended-resources button is handled; any other checked id is
                // ignored.
                switch (checkedId) {
                    case R.id.rb_recommend_resources:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, recommendFragment).commit();
                        break;
                }
            }
        });

        // The change listener fires only when the checked button changes, so the initial fragment
        // is committed here directly.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, recommendFragment).commit();
    }
}
