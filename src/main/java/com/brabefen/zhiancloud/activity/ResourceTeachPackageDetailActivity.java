/*
 * Shows a teaching package as two tabs, an introduction and comments, once its details have
 * loaded. initData reads the resource id and share flag from the intent extras and requests the
 * resource details. A successful response stores the model and builds the two fragments, pager
 * adapter and tab bar. The comments fragment loads its comments when the pager reports the second
 * page.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.net.LoadingCallback;
import com.brabefen.zhiancloud.net.RetrofitClients;
import com.brabefen.zhiancloud.fragment.ResourceTeachPackageFragment;
import com.brabefen.zhiancloud.fragment.ResourcesCommentsFragment;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.view.NoScrollViewPager;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 资源教学包详情
 */
public class ResourceTeachPackageDetailActivity extends BaseActivity {
	@BindView(R.id.title_bar) TitleHeaderBar titleBar;
	@BindView(R.id.viewpager) NoScrollViewPager viewPager;
	@BindView(R.id.tab) TabLayout tabLayout;

	/**
	 * Indexed by page position in getPageTitle, so the order and count must match the fragments
	 * list: introduction first, comments second.
	 */
	private String[] tabTitles = { "简介", "评论" };
	/**
	 * Empty until the details arrive; the adapter's count is this list's size, so the pager shows
	 * no pages before setupViewPager runs.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private String resourceId;
	private MobileResourceInfoModel resourceInfo;
	private boolean canShare; //是否可以分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_teach_package_detail);
		ButterKnife.bind(this);
		initData();
	}

	private void initData() {
		titleBar.setTitle("教学包");
		titleBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			resourceId = bundle.getString("resId");
			// getBoolean yields false when the key is absent, so sharing is off unless the caller
			// sets it.
			canShare = bundle.getBoolean("isCanShare");
			// The request is made only inside this check, so a launch without extras leaves the
			// screen with a title and no tabs.
			loadResourceInfo(resourceId);
		}
	}

	/**
	 * onSuccess continues only when the response, body and data are all present. It then stores
	 * the model before setupViewPager, which reads it. onFail does nothing, so a failed request
	 * leaves the pager empty.
	 */
	private void loadResourceInfo(String resId) {
		Call<BaseModel<MobileResourceInfoModel>> detailCall = RetrofitClients.createLegacyGatewayService(this).getResourceDetails(resId);
		detailCall.enqueue(new LoadingCallback<BaseModel<MobileResourceInfoModel>>(detailCall,this, true, "") {
			@Override
			public void onSuccess(Response<BaseModel<MobileResourceInfoModel>> response) {
				if (response != null && response.body() != null && response.body().data != null) {
					resourceInfo = response.body().data;
					setupViewPager();
				}
			}

			@Override
			public void onFail() {

			}
		});
	}

	/**
	 * The fragments are added before the adapter is attached because the adapter reads the list
	 * for its count and items. Each call appends two more, so it is invoked once per successful
	 * response.
	 */
	private void setupViewPager() {
		final ResourceTeachPackageFragment teachPackageFragment = ResourceTeachPackageFragment.newInstance(resourceInfo,canShare);
		final ResourcesCommentsFragment commentFragment = ResourcesCommentsFragment.newInstance(resourceInfo.getId());

		fragments.add(teachPackageFragment);
		fragments.add(commentFragment);
		PackagePagerAdapter pagerAdapter = new PackagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setNoScroll(true);
		// Tab labels come from the adapter's getPageTitle, so the adapter must be set on the pager
		// before this call.
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// onPageScrolled fires repeatedly while a scroll is in progress and as it settles,
				// so loadComments can be called several times while the reported position is 1.
				if (position == 1) {
					commentFragment.loadComments();
				}
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Inner class that reads the activity's fragments list and tabTitles array directly, so both
	 * stay in step with what the pager shows.
	 */
	class PackagePagerAdapter extends FragmentPagerAdapter {

		public PackagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments == null ? null : fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Valid positions are 0 and 1; a third fragment would need a third title here.
			return tabTitles[position];
		}
	}

}
