/*
 * Notification-settings screen with no behaviour of its own; newInstance returns the underscore
 * subclass that shows the layout named in @EFragment.
 */
package com.obvotra.module.me.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.me_setting_notice_fragment)
public class NoticeSettingFragment extends BaseFragment {

	public static NoticeSettingFragment_ newInstance() {
		NoticeSettingFragment_ fragment = new NoticeSettingFragment_();
		return fragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Null hands inflation to the subclass's fallback to the annotated layout.
		return null;
	}
}
