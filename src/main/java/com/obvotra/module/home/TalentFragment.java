/*
 * Shows one pager page of up to two talents, each an image and a name, and opens the talent detail
 * screen when an image is tapped. The owning adapter hands in a Bundle through setData before the
 * views are bound. initView then reads the cover, name and hide keys from that Bundle, and click
 * reads the id keys. The same Bundle is written to the saved state and restored in onCreate, so a
 * page recreated by the system still has its data.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.setting.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.home_trends_talent_fragment)
public class TalentFragment extends BaseFragment {

    @ViewById(R.id.imageView_trends_talent1)
    ImageView imageViewTalent1;
    @ViewById(R.id.textView_trends_talent1)
    TextView textViewTalent1;
    @ViewById(R.id.imageView_trends_talent2)
    ImageView imageViewTalent2;
    @ViewById(R.id.textView_trends_talent2)
    TextView textViewTalent2;
    @ViewById(R.id.layout_trends_talent2)
    RelativeLayout layoutTalent2;

    /**
     * Page data from setData or from the saved state; when it is null, initView leaves the views
     * as laid out.
     */
    private Bundle bundle;

    /**
     * Returns the generated subclass, which binds the annotated views and click handlers; callers
     * still have to call setData.
     */
    public static TalentFragment_ newInstance() {
        TalentFragment_ fragment = new TalentFragment_();
        return fragment;
    }

    @AfterViews
    void initView() {
        Log.e("TalentFragment","initView****************");
        if (bundle != null) {
            Utils.loadImage(getActivity(), bundle.getString("cover1"),imageViewTalent1, "@200h_200w.webp");
            Log.e("TalentFragment", "setCover1****************"+bundle.getString("cover1"));
            textViewTalent1.setText(bundle.getString("name1"));
            Log.e("TalentFragment", "setName1****************"+bundle.getString("name1"));
            // The second slot is filled only when cover2 is present, so on an odd last page it is
            // hidden but keeps its space.
            if (!TextUtils.isEmpty(bundle.getString("cover2"))) {
                Utils.loadImage(getActivity(), bundle.getString("cover2"), imageViewTalent2, "@200h_200w.webp");
                textViewTalent2.setText(bundle.getString("name2"));
            } else {
                layoutTalent2.setVisibility(View.INVISIBLE);
            }
            // hideTalent2 is true only when the whole list holds a single talent; GONE then
            // removes the second slot from the layout, overriding the INVISIBLE set just above.
            if (bundle.getBoolean("hideTalent2", false)) {
                layoutTalent2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setData must have run before any click. On a page without a second talent, id2 is missing,
     * and initView hides that slot.
     */
    @Click({R.id.imageView_trends_talent1,R.id.imageView_trends_talent2})
    void click(View view) {
        Intent detail = new Intent(getActivity(), TalentDetailActivity_.class);
        // The detail screen receives the talent id as the string extra "id", which the adapter
        // built from the talent's numeric id.
        switch (view.getId()) {
            case R.id.imageView_trends_talent1:
                detail.putExtra("id", bundle.getString("id1"));
                break;
            case R.id.imageView_trends_talent2:
                detail.putExtra("id", bundle.getString("id2"));
                break;
        }
        startActivity(detail);
    }

    public void setData(Bundle bundle) {
        this.bundle = bundle;
        Log.e("TalentFragment", "setData****************");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Bundle given through setData wins over the saved one; the saved copy is used only when
        // the system recreated the fragment and no new setData call came first.
        if (bundle == null && savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("talentData");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back.
        if (bundle != null) {
            outState.putBundle("talentData", bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null lets the generated subclass inflate the layout named in @EFragment.
        return null;
    }
}
