/*
 * Supplies the tab pages of a fragment pager from a fixed title array. The page count and each
 * page's title come from that array, and getItem turns a title into a new fragment.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belviza.infinitemovies.ui.fragment.ChannelFragment;
import com.belviza.infinitemovies.ui.fragment.SubscriptionFragment;

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private final String[] pageTitles = new String[]{"频道"
    };

    public ChannelPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The fragment is chosen by comparing the title at this position, ignoring case, and a
        // title matching neither branch yields null. With the single title here, position 0 gives
        // a ChannelFragment.
        if (pageTitles[position].equalsIgnoreCase("频道")) {
            fragment = new ChannelFragment();
        } else if (pageTitles[position].equalsIgnoreCase("订阅")) {
            fragment = new SubscriptionFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }
}
