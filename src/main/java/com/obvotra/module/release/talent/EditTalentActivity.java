/*
 * Hosts the talent editing screen. It creates or reuses an EditTalentFragment_ in the container,
 * wires an EditTalentPresenter to it with a talent source and a home source, and forwards activity
 * results and the back key to that fragment. The talent to edit comes in as the "talentId" extra
 * and is handed to the fragment's factory.
 */
package com.obvotra.module.release.talent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.release_talent_activity)
public class EditTalentActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    private EditTalentFragment_ myFragment;

    @AfterViews
    void initViews() {
        textViewTitle.setText("编辑才艺");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager restores the fragment itself, so it is
        // looked up first and created only when absent.
        myFragment = (EditTalentFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_release_talent_container);
        if (myFragment == null) {
            myFragment = EditTalentFragment_.newInstance(getIntent().getStringExtra("talentId"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_release_talent_container);
        }
        // A new presenter is attached on each onCreate, including when the fragment was restored
        // rather than created.
        new EditTalentPresenter(new ReleaseTalentSource(), new HomeSource(), myFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with null data are ignored, as are request codes not
        // listed below.
        if (resultCode == RESULT_OK) {
            if (null == data) {
                return;
            }
            // photo picker result
            if (requestCode == 43780) {
                myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
            // talent type selection result
            } else if (requestCode == 3405) {
                // Hands over the whole extras Bundle from the returned intent.
                myFragment.setTalentType(data.getExtras());
            }
        }
    }

    /**
     * Back first closes an open city or unit picker and consumes the key; both pickers are
     * dismissed together, whichever was showing. Only when neither is showing does the key reach
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myFragment.cityPicker.isShowing() || myFragment.unitPicker.isShowing()) {
                myFragment.cityPicker.dismiss();
                myFragment.unitPicker.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
