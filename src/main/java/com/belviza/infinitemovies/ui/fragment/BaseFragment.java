/*
 * Gives page fragments a name and, each time one resumes, reports that name to the application as
 * its current page.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.support.v4.app.Fragment;

import com.belviza.infinitemovies.application.MoviesApplication;

/**
 * Base of the app's page fragments: each names its page, and a page that resumes while shown
 * becomes the application's current page (the previous one becomes the referrer of stats).
 */
public class BaseFragment extends Fragment {

    private String pageName;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Same as setPageName; both set the one name.
     */
    public void setPageTag(String pageTag) {
        setPageName(pageTag);
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden through a transaction still resumes with its host, so the isHidden
        // check keeps a hidden tab from taking over the current page. A page with no name never
        // reports.
        if (pageName != null && !isHidden() && MoviesApplication.getInstance() != null) {
            MoviesApplication.getInstance().setCurrentPage(pageName);
        }
    }
}
