/*
 * Lets the user pick talents to link. It loads the user's talent list through BindTalentPresenter,
 * shows it in a grid via BindTalentAdapter, and returns the chosen ones to the caller. The
 * caller's earlier choices arrive as the "selected" Serializable extra, and the current selection
 * goes back under the same key with RESULT_OK when the right toolbar text is tapped. The presenter
 * registers itself through setPresenter inside onCreate, before the generated activity sets the
 * layout and runs initView, which is why initView can use mPresenter directly.
 */
package com.obvotra.module.release.talent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.WgUtils;
import com.obvotra.R;
import com.obvotra.module.release.picture.data.model.TalentTag;
import com.obvotra.module.release.picture.data.model.TalentTagResponse;
import com.obvotra.module.release.picture.data.model.TalentTagsRequest;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.release_talent_bind_activity)
public class BindTalentActivity extends BaseActivity implements BindTalentContract.View {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;
    @ViewById(R.id.swipeRefresh_talent_bind)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.gridView_talent_bind)
    GridView gridView;

    private BindTalentAdapter adapter;
    private BindTalentContract.Presenter mPresenter;
    /**
     * Holds the latest server list; it is refilled in place on each successful load and then
     * handed to the adapter.
     */
    private ArrayList<TalentTag> talents = new ArrayList<>();
    /**
     * Replaced in onCreate by the caller's extra, which is null when the extra is absent; the
     * adapter copies it only when it is non-empty.
     */
    private ArrayList<TalentTag> selecteds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BindTalentPresenter(new ReleasePictureSource(), this);
        // The extra must be an ArrayList of TalentTag, or this cast throws ClassCastException.
        selecteds = (ArrayList<TalentTag>) getIntent().getSerializableExtra("selected");
    }

    /**
     * Sends back the adapter's own selection list rather than a copy, so it reflects every tap
     * made in the grid.
     */
    @Click(R.id.textViewRight)
    void save() {
        Intent intent = new Intent();
        intent.putExtra("selected", adapter.getSelected());
        setResult(RESULT_OK, intent);
        finish();
    }

    @AfterViews
    void initView() {
        initToolbar(toolbar);

        textViewTitle.setText("关联才艺");
        textViewRight.setText("确定");
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        // Pull-to-refresh repeats the same request as the initial load; showTalents turns the
        // spinner off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getTalents(new TalentTagsRequest(AppSettings.userId));
            }
        });

        adapter = new BindTalentAdapter(this);
        gridView.setAdapter(adapter);

        mPresenter.getTalents(new TalentTagsRequest(AppSettings.userId));
    }

    /**
     * Only a successful response with a non-null list replaces the grid data. A successful
     * response with a null list shows a toast instead, and a failed response leaves the grid as it
     * was. In every case the refresh indicator is cleared.
     */
    @Override
    public void showTalents(Response<TalentTagResponse> result) {
        if (result.isSuccess()) {
            if (result.getResult().getList() != null) {
                talents.clear();
                talents.addAll(result.getResult().getList());
                adapter.setData(talents,selecteds);
            } else {
                WgUtils.showToast("没用可关联的才艺");
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Clearing the presenter's subscriptions keeps pending responses from calling back into this
     * destroyed view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unSubscribe();
    }

    /**
     * Called from the BindTalentPresenter constructor during onCreate.
     */
    @Override
    public void setPresenter(BindTalentContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
