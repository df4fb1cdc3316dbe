/*
 * Asks the presenter for talent tags, folds the flat tag list into titled groups for the adapter,
 * and turns a chosen tag into id and name extras for the release screen. The presenter arrives
 * through setPresenter, initViews starts the fetch, and showTalents takes the result. Tag choices
 * arrive through EventBus, which this fragment listens to only while started.
 */
package com.obvotra.module.release.talent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.release.talent.data.model.TalentGroup;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.release_talent_select_fragment)
public class TalentTagSelectFragment extends BaseFragment implements TalentTagSelectContract.View {

    @ViewById(R.id.recyclerView_talent_select)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private TalentTagSelectContract.Presenter mPresenter;
    private TalentTagSelectAdapter adapter;

    /**
     * This same list object is handed to the adapter, so clearing it in showTalents also empties
     * the adapter's data until setData notifies it.
     */
    private List<TalentGroup> groups = new ArrayList<>();

    public static TalentTagSelectFragment_ newInstance(Bundle bundle) {
        TalentTagSelectFragment_ fragment = new TalentTagSelectFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new TalentTagSelectAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Relies on setPresenter having been called before the views are injected.
        mPresenter.getTalents();
    }

    /**
     * Returning null lets the generated subclass inflate the layout. Registering in onStart lets
     * onEvent receive tags posted by the adapter.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showTalents(Response<TalentTagResponse> response) {
        if (response.isSuccess()) {
            // Clearing first means a repeated fetch rebuilds the groups instead of appending
            // duplicates.
            groups.clear();
            for (TalentTagResponse.TalentTag talent : response.getResult().getList()) {
                // A pid of 0 marks a group header; any other pid is the id of the group that tag
                // belongs to. A tag is only attached to groups already added, so each header must
                // come before its tags in the list.
                if (talent.getPid() == 0) {

                    // Header names hold two comma-separated titles. With "A,B", the default
                    // isTalent of true gives "A" and false gives "B". A name without a comma
                    // leaves the title empty when isTalent is false.
                    String[] groupNames = talent.getName().split(",");
                    String groupName = "";
                    if (getArguments().getBoolean("isTalent", true)) {
                        groupName = groupNames[0];
                    } else if (groupNames.length > 1) {
                        groupName = groupNames[1];
                    }

                    groups.add(new TalentGroup(talent.getId(), groupName));
                } else {
                    for (TalentGroup group : groups) {
                        if (talent.getPid() == group.getId()) {
                            group.getTags().add(talent);
                        }
                    }
                }
            }
            adapter.setData(groups);
        }
    }

    @Override
    public void setPresenter(TalentTagSelectContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Subscribe
    public void onEvent(TalentTagResponse.TalentTag event) {
        Bundle bundle = new Bundle();
        // Concatenating with an empty string stores both values as text, so a null name becomes
        // the string "null".
        bundle.putString("id", "" + event.getId());
        bundle.putString("name", "" + event.getName());

        Intent intent = new Intent(getActivity(), ReleaseTalentActivity_.class);
        intent.putExtras(bundle);
        // forResult defaults to false when absent, and then the release screen is started;
        // otherwise the tag goes back as this activity's result. Either way, the selection screen
        // finishes.
        if (getArguments().getBoolean("forResult"))
            getActivity().setResult(Activity.RESULT_OK, intent);
        else
            startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending fetch so a response arriving after destruction never reaches this
        // fragment.
        mPresenter.unSubscribe();
    }
}
