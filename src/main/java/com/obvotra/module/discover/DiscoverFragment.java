/*
 * Hosts the discovery tabs in a ViewPager. Each time the view is built, AppSettings flags choose
 * the pages. With no talent there is a single category page and the tab strip is hidden. Otherwise
 * there are category and announcement pages, with talents between them when video is enabled.
 * newInstance hands out one shared instance until that instance is destroyed. An inner
 * FragmentStatePagerAdapter on the child fragment manager reads the page and title arrays, and
 * setMenuVisibility hides the whole view whenever the fragment's menu is hidden.
 */
package com.obvotra.module.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.discover_fragment)
public class DiscoverFragment extends BaseFragment{

    /**
     * Shared by all callers of newInstance. Once created, the same fragment is returned until it
     * is destroyed.
     */
    private static DiscoverFragment_ instance = null;

    @ViewById
    View statusBar;
    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager viewPager;

    private BaseFragment[] fragments;
    private String[] titles;
    private DiscoverFragmentAdapter adapter;

    public static DiscoverFragment_ newInstance() {
        if (instance == null) {
            instance = new DiscoverFragment_();
        }
        return instance;
    }


    @AfterViews
    void initViews() {
        // With only one page, the tab strip is hidden and the pager's margins and padding are
        // zeroed so the page fills the layout.
        if (!AppSettings.hasTalent) {
            fragments = new BaseFragment[]{NewSquareFragment_.newInstance()};
            titles = new String[]{"分类"};
            tabs.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            viewPager.setLayoutParams(params);
            viewPager.setPadding(0,0,0,0);
        }else if (AppSettings.hasVideo) {
            fragments = new BaseFragment[]{NewSquareFragment_.newInstance(), DiscoverTalentFragment_.newInstance(null), DiscoverAnnunciateFragment_.newInstance(null)};
            titles = new String[]{"分类", "才艺", "邀约"};
            // An offscreen limit no smaller than the page count minus one keeps every page
            // attached, so switching tabs does not rebuild their views.
            viewPager.setOffscreenPageLimit(3);
        } else {
            fragments = new BaseFragment[]{NewSquareFragment_.newInstance(), DiscoverAnnunciateFragment_.newInstance(null)};
            titles = new String[]{"分类", "邀约"};
            viewPager.setOffscreenPageLimit(2);
        }
        // fragments and titles must have the same length: getCount uses fragments, and
        // getPageTitle indexes titles by the same position.
        adapter = new DiscoverFragmentAdapter(fragments, titles);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only when it still points here, so destroying any other
        // instance leaves the current one in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before the view exists and after it is destroyed, and the visibility
        // change is skipped then.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    class DiscoverFragmentAdapter extends FragmentStatePagerAdapter {
        private BaseFragment[] mFragments;
        private String[] mTitles;

        DiscoverFragmentAdapter(BaseFragment[] fragments, String[] titles) {
            // Uses the child fragment manager, so the pages are managed by this fragment rather
            // than by the activity.
            super(getChildFragmentManager());
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public BaseFragment getItem(int position) {
            // Returns the page built in initViews for that position; no new fragment is created
            // here.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
