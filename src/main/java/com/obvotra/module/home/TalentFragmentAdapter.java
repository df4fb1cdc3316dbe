/*
 * Splits a list of talents into pager pages of two and supplies one prebuilt TalentFragment per
 * page to a ViewPager that uses a parent fragment's child fragment manager. setData rebuilds the
 * whole page list and each page's Bundle, then notifies the pager; getCount and getItem only read
 * that list.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.fenlaro.library.view.BaseFragment;
import com.obvotra.module.home.data.model.TrendsDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class TalentFragmentAdapter extends FragmentStatePagerAdapter {

    private List<TrendsDetailResponse.Talent> mTalents = new ArrayList<>();
    private List<TalentFragment_> mFragments = new ArrayList<>();
    private FragmentManager fm;

    public TalentFragmentAdapter(BaseFragment fragment) {
        super(fragment.getChildFragmentManager());
        this.fm = fragment.getChildFragmentManager();
    }

    public void setData(List<TrendsDetailResponse.Talent> talents) {
        FragmentTransaction ft = this.fm.beginTransaction();
        mTalents.clear();
        mFragments.clear();
        if (talents != null) {
            mTalents.addAll(talents);
        }

        // Page count rounds up: 5 talents give (5+1)/2 = 3 pages, holding talents 0-1, 2-3 and 4,
        // while an empty or null list gives 0 pages.
        for (int i = 0; i < (mTalents.size()+1)/2; i++) {
            TalentFragment_ fragment = TalentFragment_.newInstance();
            fragment.setData(getBundle(i));
            ft.remove(fragment);
            mFragments.add(fragment);
        }

        ft.commit();
        this.fm.executePendingTransactions();
        notifyDataSetChanged();
    }

    /**
     * Page index maps to talents index*2 and index*2+1; with 5 talents, page 2 reads talent 4
     * only, and its Bundle has no cover2, name2 or id2, which TalentFragment uses to hide the
     * second slot.
     */
    private Bundle getBundle(int index) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideTalent2", mTalents.size()==1);
        bundle.putString("id1", ""+mTalents.get(index * 2).getId());
        bundle.putString("cover1", mTalents.get(index * 2).getWorksCover());
        bundle.putString("name1", mTalents.get(index * 2).getName());
        Log.e("talentFragmentAdapter","*****************1******"+mTalents.get(index * 2).getName());
        if (index * 2 + 1 < mTalents.size()) {
            bundle.putString("cover2", mTalents.get(index * 2 + 1).getWorksCover());
            bundle.putString("name2", mTalents.get(index * 2 + 1).getName());
            bundle.putString("id2", ""+mTalents.get(index * 2 + 1).getId());
            Log.e("talentFragmentAdapter","*************2**********"+mTalents.get(index * 2 + 1).getName());
        }
        return bundle;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // new list is never shown through stale fragments.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("TalentFragmentAdapter", "getItem****************");
        return mFragments.get(position);
    }
}
