/*
 * Builds one OneFragment per address in the launching intent's list extra, giving each its address
 * and index, then pages through them with a ViewPager that opens at the position in the current
 * extra.
 */
package com.android.mangoselect.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.mangoselect.R;
import com.android.mangoselect.fragment.OneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页：extras 中 list 为各条目的详情地址，current 为点击的位置；每个地址一页 OneFragment。
 */
public class DetailsActivity extends FragmentActivity {
	/**
	 * Filled completely before the adapter is set; the adapter hands these same instances back
	 * from getItem, so the order of the list extra fixes the page order.
	 */
	private List<OneFragment> mFragments = new ArrayList<OneFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		List<String> list = getIntent().getStringArrayListExtra("list");
		for (int i = 0; i < list.size(); i++) {
			OneFragment fragment = new OneFragment();
			fragment.setUrl(list.get(i));
			fragment.setIndex(i);
			mFragments.add(fragment);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.activity_details_viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		});
		// When current is absent it defaults to 0, the first page.
		viewPager.setCurrentItem(getIntent().getIntExtra("current", 0));
	}
}
