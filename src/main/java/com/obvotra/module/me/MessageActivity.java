/*
 * Hosts a tabbed message screen whose tabs are decided when the activity is created. onCreate logs
 * in to the chat service and builds a conversation-list fragment. Only when the launching intent
 * carries a "count" extra does it also build a second fragment fed with that count. It pairs the
 * fragments with tab titles in a pager adapter. initViews runs after the layout is inflated,
 * attaches that adapter to the ViewPager and links the TabLayout to it, so the adapter must
 * already exist from onCreate.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import cn.leancloud.chatkit.activity.LCIMConversationListFragment;

import com.fenlaro.library.activity.BaseActivity;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.me.data.model.MessageCountResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.me_message_activity)
public class MessageActivity extends BaseActivity{
    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager viewPager;
    @ViewById
    Toolbar toolbar;

    private Fragment[] fragments;
    private String[] titles = {"聊天","通知"};
    private String[] titlesIm = {"聊天"};
    private FragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtils.imLogin();
        LCIMConversationListFragment messageFragment = new LCIMConversationListFragment();
        if(getIntent().getSerializableExtra("count") == null) {
            fragments = new Fragment[]{messageFragment};
            // Switches to the one-title array so the titles stay as long as the fragments array;
            // getPageTitle and getItem index both arrays by the same position.
            titles = titlesIm;
        } else {
            fragments = new Fragment[]{messageFragment,
                    MessageFragment_.newInstance((MessageCountResponse) getIntent().getSerializableExtra("count"))};
        }
        adapter = new FragmentAdapter(fragments, titles);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * Serves the fragments built once in onCreate instead of creating one per position, so getItem
     * returns the same instance every time for a given index.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {
        private Fragment[] mFragments;
        private String[] mTitles;

        /*package*/ FragmentAdapter(Fragment[] fragments,String[] titles) {
            super(getSupportFragmentManager());
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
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
