/*
 * Pager adapter over a fixed array of fragment instances; the array is kept as passed, so position
 * i always returns the same fragment and the page count is the array's length.
 */
package com.ellaza.zzsqs.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定页面数组的ViewPager适配器
 */
public class CommonPageAdapter extends FragmentPagerAdapter {

	private Fragment[] mFragments;

	public CommonPageAdapter(Fragment[] fragments, FragmentManager fm) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int index) {
		return mFragments[index];
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}
}
