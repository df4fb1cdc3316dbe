/*
 * Hosts NoticeSettingFragment in the shared toolbar layout and sets the toolbar title to the
 * notification-settings text.
 */
package com.obvotra.module.me.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class NoticeSettingActivity extends BaseActivity {

	@ViewById
	Toolbar toolbar;

	@ViewById
	TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NoticeSettingFragment_ myFragment = (NoticeSettingFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
		// After a recreation the fragment manager has already restored the fragment into the
		// container, so a new one is added only when none is found, which avoids two stacked
		// copies.
		if (myFragment == null) {
			myFragment = NoticeSettingFragment_.newInstance();
			ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
		}
	}

	@AfterViews
	void initViews() {
		// Runs after view injection, so toolbar and textViewTitle are bound here, unlike in
		// onCreate.
		initToolbar(toolbar);
		textViewTitle.setText("通知设置");
	}
}
