/*
 * Lets the user pick labels from a tag flow list and returns the picks to the caller. The caller
 * passes the previous selection under "selected" and an optional "extraLabel". The presenter
 * fetches labels asynchronously and hands them to showLabels, which builds the tags and preselects
 * the earlier picks. Tapping the right toolbar text maps the checked tag positions back to label
 * objects and finishes with RESULT_OK.
 */
package com.obvotra.module.label;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.mvp.Response;
import com.obvotra.R;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.label.data.source.LabelSource;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.label_select_activity)
public class LabelSelectActivity extends BaseActivity implements LabelSelectContract.View {

    private LabelSelectContract.Presenter mPresenter;

    private List<LabelsResponse> labels = new ArrayList<>();
    private ArrayList<LabelsResponse> selecteds = new ArrayList<>();
    private TagAdapter adapter;
    private LabelsResponse extraLabel;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView textViewTitle;

    @ViewById
    TextView textViewRight;

    @ViewById(R.id.tags_label)
    TagFlowLayout tagLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor hands itself back through setPresenter, so mPresenter is set
        // by the time initView asks for labels.
        new LabelSelectPresenter(new LabelSource(), this);
    }

    @AfterViews
    void initView() {

        initToolbar(toolbar);

        textViewTitle.setText("选择分类");
        textViewRight.setText("确定");

        // extraLabel may be absent (null). "selected" replaces the empty list made at field
        // initialization with the caller's earlier choices.
        extraLabel = (LabelsResponse) getIntent().getSerializableExtra("extraLabel");
        selecteds = (ArrayList<LabelsResponse>) getIntent().getSerializableExtra("selected");
        mPresenter.getLabels();
    }

    @Click(R.id.textViewRight)
    void save() {
        // Clearing reuses the list, so the result holds only the current checks. Positions index
        // into labels, including a prepended extraLabel: with extra E before [A, B], the positions
        // {0, 2} return [E, B].
        selecteds.clear();
        for (Integer integer : tagLayout.getSelectedList()) {
            selecteds.add(labels.get(integer));
        }
        Intent intent = new Intent();
        intent.putExtra("selected", selecteds);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLabels(Response<List<LabelsResponse>> response) {
        // A failed or empty response leaves the tag layout untouched, with no adapter and nothing
        // shown.
        if (response.isSuccess()) {
            if (response.getResult() != null && !response.getResult().isEmpty()) {

                labels = response.getResult();
                // contains uses LabelsResponse equality, so the extra label is added at the front
                // only when the server list lacks an equal entry. This keeps it from appearing
                // twice.
                if (extraLabel != null && !labels.contains(extraLabel))
                    labels.add(0, extraLabel);
                adapter = new TagAdapter<LabelsResponse>(labels) {

                    @Override
                    public View getView(FlowLayout parent, int position, LabelsResponse tag) {
                        TextView tv = (TextView) LayoutInflater.from(LabelSelectActivity.this).inflate(R.layout.label_item, parent, false);
                        tv.setText("#" + tag.getName() + "#");
                        return tv;
                    }
                };
                tagLayout.setAdapter(adapter);

                // Preselects each tag whose label equals one passed in "selected". For example,
                // labels [A, B, C] with selecteds [C] gives the set {2}.
                Set<Integer> set = new HashSet<>();
                for (int i = 0; i < labels.size(); i++) {
                    if (selecteds.contains(labels.get(i))) {
                        set.add(i);
                    }
                }
                adapter.setSelectedList(set);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any label request still in flight, so its response does not reach a destroyed
        // activity.
        mPresenter.unSubscribe();
    }

    @Override
    public void setPresenter(LabelSelectContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
