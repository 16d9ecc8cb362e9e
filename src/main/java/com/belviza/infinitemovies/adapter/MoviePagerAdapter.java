/*
 * Backs a ViewPager of channel pages in which getItem turns each ChannelHeaderBean into a
 * HomeTestFragment, titled with the bean's name. Replacing the list through setMovies or
 * updateChannels notifies the pager. getItemPosition then returns POSITION_NONE, so every existing
 * page is dropped and rebuilt from the new list. setPrimaryItem records the page currently in
 * front, and callers reach it through getCurrentFragment.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.belviza.infinitemovies.model.ChannelHeaderBean;
import com.belviza.infinitemovies.ui.fragment.HomeTestFragment;

import java.util.List;

public class MoviePagerAdapter extends FragmentStatePagerAdapter {

    private List<ChannelHeaderBean> movies;
    private Context context;
    private HomeTestFragment currentFragment;

    public MoviePagerAdapter(FragmentManager fm, List<ChannelHeaderBean> movies, Context context) {
        super(fm);
        this.movies = movies;
        this.context = context;
    }

    /**
     * Overridden with an empty body, so state saved by the superclass is not restored into the
     * pager.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void updateChannels(List<ChannelHeaderBean> channels) {
        setMovies(channels);
    }

    public void setMovies(List<ChannelHeaderBean> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or a null bean at this position yields no fragment instead of a page.
        return movies != null && movies.get(position) != null ?
                HomeTestFragment.newInstance(movies.get(position))
                : null;
    }

    @Override
    public int getCount() {
        return movies == null ? 0 : movies.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list or a null bean at this position falls back to the fixed default title.
        return movies != null && movies.get(position) != null ?
                movies.get(position).getName() : "标题";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the front page before the superclass runs. The cast expects every page object to
        // be a HomeTestFragment built by getItem.
        currentFragment = (HomeTestFragment)object;
        super.setPrimaryItem(container, position, object);
    }

    public HomeTestFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Telling the pager that no page keeps its position forces a full rebuild after each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
