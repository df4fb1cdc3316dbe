package com.obvotra.main;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.obvotra.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * The guide shown on the first launch; its button goes on to the main screen.
 */
@EActivity(R.layout.guide_activity)
public class GuideActivity extends AppCompatActivity {

    @Click(R.id.button_guide_start)
    void start() {
        startActivity(new Intent(this, MainActivity_.class));
        finish();
    }
}
