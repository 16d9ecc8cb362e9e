/*
 * Supplies a swipeable pager with one page per LiveInfo entry in the tab list, titled with that
 * entry's Chinese name. Each page is a LiveInfoFragment that learns which entry it shows only from
 * its argument bundle.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belviza.infinitemovies.model.LiveInfo;
import com.belviza.infinitemovies.model.TabInfoList;
import com.belviza.infinitemovies.ui.fragment.LiveInfoFragment;

/**
 * FragmentStatePagerAdapter can destroy off-screen fragments and rebuild them later, so each
 * page's data is passed through arguments rather than held in fields.
 */
public class ChannelPagerAdapter2 extends FragmentStatePagerAdapter {
	private Context context;
	private TabInfoList channelListInfo;

	public ChannelPagerAdapter2(FragmentManager fm, Context context,
			TabInfoList channelListInfo) {
		super(fm);
		this.context = context;
		this.channelListInfo = channelListInfo;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return channelListInfo.getAllInfos().get(position)
				.getCheineseName();
	}

	@Override
	public Fragment getItem(int position) {
		// Fragment.instantiate builds the fragment through its no-argument constructor, which is
		// why the name and identifier go into the arguments bundle below.
		Fragment fragment = Fragment.instantiate(context,
				LiveInfoFragment.class.getName());
		Bundle args = new Bundle();
		LiveInfo info = channelListInfo.getAllInfos()
				.get(position);
		args.putString("chinesename", info.getCheineseName());
		args.putString("identifier", info.getIdentifier());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return channelListInfo.getAllInfos().size();
	}
}
