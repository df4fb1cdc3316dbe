/*
 * Manages the invite screen's talent list and an announcement panel. Talents are strings in one
 * list that is handed to the adapter after every change, and the adapter shows a single add row
 * while the list is empty. Tapping a row while the list is empty seeds one entry and reveals the
 * add text. Each tap on that text appends another entry, and a long press on a row removes it,
 * hiding the add text once none remain. Tapping the add-announcement layout shows the panel, and a
 * long press on the panel hides it.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.NoScrollListView;
import com.obvotra.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.home_invite_fragment)
public class InviteFragment extends BaseFragment {
	
	@ViewById(R.id.listView_invite_talent)
	NoScrollListView listView;
	@ViewById(R.id.layout_invite_show_annunciate)
	RelativeLayout layoutAnnunciate;
	@ViewById(R.id.textView_invite_talent_add)
	TextView textViewAddTalent;
	private InviteTalentAdapter adapter;
	private List<String> talents = new ArrayList<>();
	/**
	 * Counter for appended names, used and then incremented, so successive taps on the add text
	 * give "title0", "title1", "title2".
	 */
	private int temp = 0;
	
	public static InviteFragment_ newInstance() {
		InviteFragment_ fragment = new InviteFragment_();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return null;
	}
	
	@AfterViews
	void initViews() {
		adapter = new InviteTalentAdapter(getActivity());
		listView.setAdapter(adapter);
	}
	
	@ItemClick(R.id.listView_invite_talent)
	void onItemClick(int position) {
		// Acts only while the list is empty, when the one visible row is the add row; once entries
		// exist, plain taps on rows change nothing.
		if(talents.isEmpty()) {
			talents.add("title1");
			adapter.setData(talents);
			textViewAddTalent.setVisibility(View.VISIBLE);
		}
	}
	
	@ItemLongClick(R.id.listView_invite_talent)
	void onItemLongClick(int position) {
		// When the list is empty, the only row is the add row, which has no entry behind it to
		// remove.
		if(!talents.isEmpty()) {
			talents.remove(position);
			adapter.setData(talents);
			if(talents.isEmpty()) {
				textViewAddTalent.setVisibility(View.GONE);
			}
		}
	}
	
	@Click({R.id.layout_invite_add_annunciate,R.id.textView_invite_talent_add})
	void click(View view) {
		switch (view.getId()) {
			case R.id.layout_invite_add_annunciate:
				layoutAnnunciate.setVisibility(View.VISIBLE);
				break;
			case R.id.textView_invite_talent_add:
				talents.add("title"+ (temp++));
				adapter.setData(talents);
				break;
		}
	}
	
	@LongClick(R.id.layout_invite_show_annunciate)
	void loneClick() {
		layoutAnnunciate.setVisibility(View.GONE);
	}
}
