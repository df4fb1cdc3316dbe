/*
 * Hosts the personal page fragment for one user. The id comes from the "userId" extra, falling
 * back to the chat peer id extra. An existing fragment in the container is reused, otherwise a new
 * one is added with the id and the "curItem" extra. A PersonalPagePresenter is bound to the
 * fragment on every onCreate. Activity results are forwarded to the share and login helpers.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.leancloud.chatkit.utils.LCIMConstants;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.share.ShareUtils;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.home_personal_activity)
public class PersonalPageActivity extends BaseActivity {

    private PersonalPageFragment_ myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment into the container, and
        // finding it here prevents adding a second one.
        myFragment = (PersonalPageFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_personal_container);
        String userId = getIntent().getStringExtra("userId");
        // The peer id extra is consulted only when "userId" is absent; if neither exists userId
        // stays null.
        if (userId == null) {
            Bundle extras = getIntent().getExtras();
            Log.e("2,>>>>",String.valueOf(getIntent().getStringExtra(LCIMConstants.PEER_ID)));
            if (extras != null && extras.containsKey(LCIMConstants.PEER_ID)) {
                userId = extras.getString(LCIMConstants.PEER_ID);
                Log.e("2,>>>>",userId);
            }
        }
        if (myFragment == null) {
            // "curItem" defaults to 0 when the extra is missing.
            myFragment = PersonalPageFragment_.newInstance(userId, getIntent().getIntExtra("curItem", 0));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_personal_container);
        }
        ScreenUtils.noStatusBar(this);
        // A new presenter is created on each onCreate, including when the fragment was restored
        // rather than created.
        new PersonalPagePresenter(new HomeSource(), myFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both helpers in this order after the base class handles it.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }
}
