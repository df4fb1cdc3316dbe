package com.obvotra.main;

import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;

import org.androidannotations.annotations.EFragment;

/**
 * A placeholder fragment containing a simple view.
 */
@EFragment(R.layout.main_fragment)
public class MainActivityFragment extends BaseFragment {
}
