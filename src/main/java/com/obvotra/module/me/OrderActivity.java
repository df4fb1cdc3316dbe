/*
 * Hosts two order fragments as swipeable pages under a tab strip, with their titles in a parallel
 * array. The fragments and the adapter are built before the views exist. initViews attaches the
 * adapter and links the tabs after AndroidAnnotations has bound the views.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.me_message_activity)
public class OrderActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    
    @ViewById
    ViewPager viewPager;
    
    @ViewById
    TabLayout tabs;
    
    /**
     * Created with the activity and handed to the pager as fixed instances; FragmentPagerAdapter
     * calls getItem only for pages that are not already in the fragment manager.
     */
    private OrderBuyerFragment_ buyerFragment=new OrderBuyerFragment_();
    private OrderSellerFragment_ sellerFragment=new OrderSellerFragment_();
    private BaseFragment[] fragments = { buyerFragment,sellerFragment};
    /**
     * Matched by index with fragments; getPageTitle reads the same position, so both arrays need
     * the same length.
     */
    private String[] titles = { "通知" ,"聊天"};
    private OrderFragmentAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new OrderFragmentAdapter(fragments,titles);
    }
    
    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps the neighbouring page alive, which with two pages keeps both alive.
        viewPager.setOffscreenPageLimit(1);
        tabs.setupWithViewPager(viewPager);
    }
    
    class OrderFragmentAdapter extends FragmentPagerAdapter {
        private BaseFragment[] mFragments;
        private String[] mTitles;
        
        OrderFragmentAdapter( BaseFragment[] fragments, String[] titles) {
            // Uses the enclosing activity's support fragment manager, which an inner class can
            // reach directly.
            super(getSupportFragmentManager());
            mFragments = fragments;
            mTitles = titles;
        }
        
        @Override
        public BaseFragment getItem(int position) {
            Log.i("ViewPager",mTitles[position]);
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
