/*
 * Hosts the invite screen: it uses the shared toolbar layout, puts the invite fragment into its
 * container frame and sets the toolbar title.
 */
package com.obvotra.module.home;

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
public class InviteActivity extends BaseActivity {
	
	@ViewById
	Toolbar toolbar;
	@ViewById
	TextView textViewTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment already in the container, such as one the manager restored after recreation,
		// is reused, and a new one is added only when none is found, so no second copy is stacked.
		InviteFragment_ myFragment = (InviteFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
		if (myFragment == null) {
			myFragment = InviteFragment_.newInstance();
			ActivityUtils.addFragmentToActivity(this.getSupportFragmentManager(), myFragment, R.id.frame_common_container);
		}
	}
	
	@AfterViews
	void initViews() {
		initToolbar(toolbar);
		textViewTitle.setText("邀约");
	}
}
