/*
 * Shows two tabbed order lists, participated and released, in a ViewPager linked to a TabLayout.
 * Both fragments are created when the activity object is constructed. The adapter serves them by
 * position and takes tab labels from the parallel titles array.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人页面订单列表
 */

@EActivity(R.layout.me_annunciate_activity)
public class PersonalOrderActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    @ViewById
    TabLayout tabs;

    @ViewById
    ViewPager viewPager;

    private AnnunciateAdapter adapter;
    /**
     * Index 0 is the participant list and index 1 the release list; titles must keep the same
     * order and length.
     */
    private BaseFragment[] fragments = {PersonalOrderFragment_.newInstance(PersonalOrderFragment.TYPE_PARTICIPANT),
            PersonalOrderFragment_.newInstance(PersonalOrderFragment.TYPE_RELEASE)};
    private String[] titles = {"我参与的", "我发布的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("订单列表");

        // A limit of 2 covers both pages, so neither list is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        adapter = new AnnunciateAdapter();
        viewPager.setAdapter(adapter);
        // Tab labels are read from getPageTitle, so tabs and pages stay in step.
        tabs.setupWithViewPager(viewPager);
    }

    class AnnunciateAdapter extends FragmentPagerAdapter {

        AnnunciateAdapter() {
            // FragmentPagerAdapter asks getItem only for positions the fragment manager does not
            // already hold, so after recreation restored fragments may be used instead of this
            // array's instances.
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // The page count follows fragments; getPageTitle indexes titles with the same
            // position.
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
