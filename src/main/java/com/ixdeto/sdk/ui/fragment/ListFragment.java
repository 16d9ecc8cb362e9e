/*
 * Hosts two program list pages in a ViewPager with a tab strip. onCreate builds the menu entries
 * from string resources, and each entry carries a command string. The single view inflation then
 * wires the pager to ClassifyPagerAdapter, which maps each command to one cached ListBaseFragment
 * subclass. The click listener is pushed to the pages from three places:
 * setOnClickCallBackListener, page creation in getItem, and pages restored in instantiateItem. So
 * it reaches them whichever comes first.
 */
package com.ixdeto.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.Menus;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类别列表Fragment
 * 
 */
public class ListFragment extends BaseFragment {
    /**
     * Static, so every instance shares one list, and it outlives any single fragment.
     */
    public static ArrayList<Menus> mTitleMenu = new ArrayList<Menus>();

    /**
     * Filled in onCreate. The adapter holds this same list, so its entries set the page count,
     * titles and page kinds.
     */
    private ArrayList<Menus> menus = new ArrayList<Menus>();
    public static ArrayList<Menus> mCacheTitleMenu = new ArrayList<Menus>();

    private ViewPager pager;

    private PagerSlidingTabStrip tabs;

    private DisplayMetrics mDisplayMetrics;

    private ClickCallBackListener clickCallBackListener;

    private Map<String, Fragment> mFragmentMap = new HashMap<String, Fragment>();

    /**
     * Created once in getItem or taken from instantiateItem, then reused for every later request
     * for that page.
     */
    private HeyShowFragment mHeyShowFragment;

    private WholePeopleFragment mWholePeopleFragment;

    /**
     * ListBaseFragment sends VIDEO for both live and replay clicks.
     */
    public enum CallBackType {
        /**
         * web跳转
         */
        WEB,
        /**
         * 视频播放
         */
        VIDEO,

        /**
         * 活动跳转
         */
        ACTIVITY;
    }

    /**
     * For VIDEO, the message is the program id as a decimal string.
     */
    public interface ClickCallBackListener {
        /**
         * 点击页面后反馈
         * 
         * @param callBackType
         */
        public void callBack(CallBackType callBackType, String message);
    }

    private ClassifyPagerAdapter mClassifyPagerAdapter;

    private int currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity for resources. It runs before onCreateView, so the adapter
        // sees both entries from the start.
        initMenuData();

    }

    private void initMenuData() {

        // Array order sets page order. Each menu id is its index as a string, "0" then "1".
        String[] menuNames = { getActivity().getResources().getString(R.string.hey_show), getActivity().getResources().getString(R.string.whole_people) };

        for (int i = 0; i < menuNames.length; i++) {
            Menus menu = new Menus();
            menu.setMenuName(menuNames[i]);
            // The command is chosen by comparing the name with the resource strings again. If both
            // resources had the same text, both entries would get "hiShowProgramList".
            if (getActivity().getResources().getString(R.string.hey_show).equals(menuNames[i])) {
                menu.setCommand("hiShowProgramList");
            } else if (getActivity().getResources().getString(R.string.whole_people).equals(menuNames[i])) {
                menu.setCommand("nationalProgramList");
            }
            menu.setMenuId(i + "");
            menus.add(menu);
        }

    }

    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            // The root is inflated with no parent and cached. findView therefore runs once, and a
            // later onCreateView returns the same view.
            mRoot = inflater.inflate(R.layout.lehi_mini_fragment_list, null);
            findView();
        }
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setTabsValue() {
        // applyDimension turns 15 sp into pixels using scaledDensity. For example, scaledDensity
        // 2.0 gives 30 px, and the int cast drops any fraction.
        int textsize = 15;
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textsize, mDisplayMetrics));
        // 设置Tab标题文字的颜色
        tabs.setTextColor(getActivity().getResources().getColor(R.color.black));

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class ClassifyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Menus> titleMenu;

        private FragmentManager mFragmentManager;

        /**
         * Keeps a reference to the caller's list, not a copy, so later changes to it show up in
         * getCount and getPageTitle.
         */
        public ClassifyPagerAdapter(FragmentManager fm, ArrayList<Menus> menu) {
            super(fm);
            mFragmentManager = fm;
            titleMenu = menu;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            Menus menu = titleMenu.get(position);
            return menu.getMenuName();
        }

        @Override
        public int getCount() {
            return titleMenu.size();
        }

        @Override
        public Fragment getItem(int position) {
            ListBaseFragment mFragment = null;
            Menus menu = titleMenu.get(position);
            // The command is trimmed before matching. A command matching neither name makes
            // getItem return null.
            if ("hiShowProgramList".equals(menu.getCommand().trim())) {
                // The page is created once and marked visible. It gets the listener here only if
                // one is already set. Otherwise setOnClickCallBackListener delivers it later.
                if (mHeyShowFragment == null) {
                    mHeyShowFragment = new HeyShowFragment();
                    mHeyShowFragment.setUserVisibleHint(true);
                    if (clickCallBackListener != null) {
                        mHeyShowFragment.setOnClickCallBackListener(clickCallBackListener);
                    }
                }
                mFragment = mHeyShowFragment;
            } else if ("nationalProgramList".equals(menu.getCommand().trim())) {
                if (mWholePeopleFragment == null) {
                    mWholePeopleFragment = new WholePeopleFragment();
                    mWholePeopleFragment.setUserVisibleHint(true);
                    if (clickCallBackListener != null) {
                        mWholePeopleFragment.setOnClickCallBackListener(clickCallBackListener);
                    }
                }
                mFragment = mWholePeopleFragment;
            }
            return mFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter first looks in the manager for a fragment already held for this
            // position, and calls getItem only when none exists.
            Object item = super.instantiateItem(container, position);
            // Pages restored by the fragment manager do not pass through getItem, so they are
            // cached and given the listener here.
            if (item instanceof HeyShowFragment) {
                mHeyShowFragment = (HeyShowFragment) item;
                if (clickCallBackListener != null) {
                    mHeyShowFragment.setOnClickCallBackListener(clickCallBackListener);
                }
            } else if (item instanceof WholePeopleFragment) {
                mWholePeopleFragment = (WholePeopleFragment) item;
                if (clickCallBackListener != null) {
                    mWholePeopleFragment.setOnClickCallBackListener(clickCallBackListener);
                }
            }
            return item;
        }

    }

    private void findView() {
        mDisplayMetrics = getResources().getDisplayMetrics();
        pager = (ViewPager) mRoot.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) mRoot.findViewById(R.id.tabs);
        // The child fragment manager ties the pages to this fragment. The adapter receives menus,
        // which onCreate has already filled.
        mClassifyPagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager(), menus);
        pager.setAdapter(mClassifyPagerAdapter);
        // The tab strip is bound only after the pager has its adapter, and its text style is
        // applied after binding.
        tabs.setViewPager(pager);
        setTabsValue();
    }

    /**
     * Stores the listener and pushes it to any pages that already exist. Pages created later
     * receive it in getItem or instantiateItem.
     */
    public void setOnClickCallBackListener(ClickCallBackListener clickCallBackListener) {
        this.clickCallBackListener = clickCallBackListener;
        if (mHeyShowFragment != null) {
            DebugLog.log("OnClickCallBackListener", "ListFragment");
            mHeyShowFragment.setOnClickCallBackListener(this.clickCallBackListener);
        }
        if (mWholePeopleFragment != null) {
            mWholePeopleFragment.setOnClickCallBackListener(this.clickCallBackListener);
        }
    }

}
