package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belviza.infinitemovies.ui.fragment.CopyrightFragment;
import com.belviza.infinitemovies.ui.fragment.UserFeedbackFragment;

/**
 * Two feedback pages, one per title.
 */
public class FeedbackPagerAdapter extends FragmentStatePagerAdapter {

	private final String[] titles = { "用户反馈", "版权举报" };

	public FeedbackPagerAdapter(FragmentManager fm,
								Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Pages are chosen by title text, so titles and these checks must change together; an
		// unmatched title returns null.
		if(titles[position].equalsIgnoreCase("用户反馈")) {
			return new UserFeedbackFragment();
		} else if(titles[position].equalsIgnoreCase("版权举报")) {
			return new CopyrightFragment();
		}
		return null;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
