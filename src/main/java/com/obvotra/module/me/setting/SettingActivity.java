/*
 * Hosts SettingFragment in the shared toolbar layout, titles the toolbar from the me_setting
 * string, and forwards activity results to LoginAuthUtils. Like NoticeSettingActivity, it adds the
 * fragment only when the container is empty.
 */
package com.obvotra.module.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.common_toolbar_activity)
public class SettingActivity extends BaseActivity {
	
	@StringRes(R.string.me_setting)
	String title;

	@ViewById
	Toolbar toolbar;
	
	@ViewById
	TextView textViewTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingFragment_ myFragment = (SettingFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
		if (myFragment == null) {
			myFragment = SettingFragment_.newInstance();
			ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
		}
	}
	
	@AfterViews
	void initViews() {
		initToolbar(toolbar);
		textViewTitle.setText(title);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request or result code, is passed to LoginAuthUtils and then
		// closes this screen, returning the user to the previous one.
		LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
