package com.ellaza.zzsqs.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellaza.zzsqs.app.fragment.child.FragmentChild;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose page count is fixed at construction; every page is a separate FragmentChild
 * instance.
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mData = new ArrayList<Fragment>();
	public OrderFragmentAdapter(FragmentManager fm, int count) {
		super(fm);
		// A count of zero or less leaves the list empty, so the pager shows no pages.
		// Page i lists the orders of status i + 1.
		for (int i = 0; i < count; i++) {
			FragmentChild child = new FragmentChild();
			Bundle args = new Bundle();
			args.putInt(FragmentChild.KEY_ORDER_TYPE, i + 1);
			child.setArguments(args);
			mData.add(child);
		}
	}

	@Override
	public Fragment getItem(int index) {
		// Returns the prebuilt instance, so an index outside 0..count-1 throws
		// IndexOutOfBoundsException.
		return mData.get(index);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

}
