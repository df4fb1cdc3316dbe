/*
 * Hosts the "my announcements" screen: a toolbar, then a TabLayout bound to a ViewPager whose
 * pages come from a fixed fragment array. onCreate wires an AnnunciateReleasePresenter to the
 * fragment in slot 0. The @AfterViews setup then attaches the adapter, which serves the same
 * array, so presenter and pager refer to one fragment instance.
 */
package com.obvotra.module.me;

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
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.me.data.source.MeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_annunciate_activity)
public class AnnunciateActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager viewPager;
    @StringRes(R.string.me_annunciate_title)
    String title;
    private AnnunciateAdapter adapter;

    /**
     * Slot 0 is cast to AnnunciateReleaseFragment_ in onCreate, so it must hold that type; titles
     * must have the same length.
     */
    private BaseFragment[] fragments = new BaseFragment[]{
            AnnunciateReleaseFragment_.newInstance()
    };

    private String[] titles = new String[]{
            "我发布的"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the pager reuses the fragment the manager restored, so bind that one.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (restored instanceof AnnunciateReleaseFragment_) {
            fragments[0] = (BaseFragment) restored;
        }

        // Built after the swap above so the presenter is tied to the fragment the pager will
        // actually display; otherwise a restored page would have no presenter.
        new AnnunciateReleasePresenter(new DiscoverSource(),new MeSource(), (AnnunciateReleaseFragment_)fragments[0]);
    }

    @AfterViews
    void initViews()
    {
        initToolbar(toolbar);
        textViewTitle.setText(title);
        // With a single page, a limit of 2 keeps every page alive, including any added later up to
        // two beyond the current one.
        viewPager.setOffscreenPageLimit(2);
        adapter = new AnnunciateAdapter();
        viewPager.setAdapter(adapter);
        // Tab labels come from getPageTitle, that is, from titles by index.
        tabs.setupWithViewPager(viewPager);
    }
    class AnnunciateAdapter extends FragmentPagerAdapter {

        AnnunciateAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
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
