package com.obvotra.module.me.authentication;

import android.app.Activity;

import com.obvotra.module.release.picture.ReleasePictureAdapter;

/**
 * The certificate pictures of the artist verification form: the post form's picture grid with its
 * add cell.
 */
public class AuthenticationArtistAdapter extends ReleasePictureAdapter {

    public AuthenticationArtistAdapter(Activity context) {
        super(context);
    }
}
