/*
 * Builds the tabs of a detail screen's fragment pager from one VideoDetail2. The constructor fixes
 * the tab titles, which also serve as page titles, and getItem maps each title to its fragment.
 * The "剧集" tab reuses one held fragment. instantiateItem keeps that field pointing at the instance
 * the pager attaches, so refreshEpisodes can reach it.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.ui.fragment.EpisodeFragment;
import com.belviza.infinitemovies.ui.fragment.RelationsFragment;
import com.belviza.infinitemovies.ui.fragment.SummaryFragment;

import java.util.ArrayList;
import java.util.List;

public class DetailPagerAdapter extends FragmentPagerAdapter {
    private List<String> tabTitles;
    private Context context;
    private VideoDetail2 detail;
    /**
     * The episode fragment is kept and replaced by the instance the pager attaches, so
     * refreshEpisodes can reach the same instance the pager shows.
     */
    private Fragment episodesFragment;

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    public String getTabTitle(int pos) {
        return tabTitles.get(pos);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * FragmentPagerAdapter may hand back a fragment it already holds in the FragmentManager
     * instead of calling getItem, so the episode field is taken from whatever is returned here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (tabTitles.get(position).equals("剧集")) {
            episodesFragment = (Fragment) item;
        }
        return item;
    }

    public DetailPagerAdapter(FragmentManager fm, Context context,
                              VideoDetail2 detail, PlayRecord record) {
        super(fm);
        this.context = context;
        this.detail = detail;
        // The order of adds sets the tab positions. For example, vt "2" gives ["简介", "相关"] and a
        // count of 2, while any other vt gives three tabs with "剧集" at position 1. getVt() must
        // not be null, because equals is called on it.
        tabTitles = new ArrayList<String>();
        tabTitles.add("简介");
        if (!detail.getVt().equals("2")) {
            tabTitles.add("剧集");
            episodesFragment = Fragment.instantiate(this.context, EpisodeFragment.class.getName());
        }
        tabTitles.add("相关");
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = null;

        // Only the "相关" tab gets arguments: the detail's aid, its src, and its category under the
        // key cid. A new fragment is built on each call here, while "剧集" returns the held
        // instance.
        if (tabTitles.get(pos).equals("相关")) {
            fragment = Fragment.instantiate(context,
                    RelationsFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putString("aid", detail.getAid());
            bundle.putString("src", detail.getSrc());
            bundle.putString("cid", detail.getCategory());
            fragment.setArguments(bundle);
        } else if (tabTitles.get(pos).equals("剧集")) {
            fragment = episodesFragment;
        } else if (tabTitles.get(pos).equals("简介")) {
            fragment = Fragment.instantiate(context,
                    SummaryFragment.class.getName());
        }
        return fragment;
    }

    /**
     * Exceptions from the episode fragment's refresh are printed and swallowed, and
     * notifyDataSetChanged runs either way. Without an episode tab the field is null, so the
     * instanceof test fails and only the notify happens.
     */
    public void refreshEpisodes() {
        if(episodesFragment instanceof EpisodeFragment){
            EpisodeFragment episodeFragment=(EpisodeFragment) episodesFragment;
            try{
                episodeFragment.refreshEpisodes();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }
}
