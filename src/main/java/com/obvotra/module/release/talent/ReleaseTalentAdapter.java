package com.obvotra.module.release.talent;

import android.app.Activity;

import com.obvotra.module.release.picture.ReleasePictureAdapter;

/**
 * The picked work pictures of the talent form: the post form's picture grid with its add cell.
 */
public class ReleaseTalentAdapter extends ReleasePictureAdapter {

    public ReleaseTalentAdapter(Activity context) {
        super(context);
    }
}
