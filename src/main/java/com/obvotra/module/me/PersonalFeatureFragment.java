/*
 * Shows feature tags grouped under their parents in a vertical list and returns the user's
 * selection through EventBus. Preselected tag ids arrive as one string argument and are parsed
 * into idList. The groups and idList go to the adapter together once the presenter delivers the
 * flat feature list. The presenter must be set through setPresenter before the views are bound,
 * because initViews starts the request right away.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.me.data.model.FeatureGroup;
import com.obvotra.module.me.data.model.PersonalFeatureResponse;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.release_talent_select_fragment)
public class PersonalFeatureFragment extends BaseFragment implements PersonalFeatureContract.View{

    @ViewById(R.id.recyclerView_talent_select)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private PersonalFeatureAdapter adapter;

    private List<FeatureGroup> groups = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    private PersonalFeatureContract.Presenter mPresenter;

    /**
     * The ids string is parsed in initViews; a null value means nothing is preselected.
     */
    public static PersonalFeatureFragment_ newInstance(String ids) {
        Bundle args = new Bundle();
        args.putString("ids", ids);
        PersonalFeatureFragment_ fragment = new PersonalFeatureFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //no op
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @AfterViews
    void initViews() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new PersonalFeatureAdapter(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (getArguments().getString("ids") != null) {
            // Groups are separated by '.' and ids within a group by ','. For example, "1,2.7"
            // yields idList [1, 2, 7]; split takes a regex, hence the escaped dot.
            String[] ids = getArguments().getString("ids").split("\\.");
            for (int i = 0; i < ids.length; i++) {
                String [] tagIds = ids[i].split(",");
                for (String tagId : tagIds) {
                    idList.add(tagId);
                }
            }
        }

        showLoading();
        mPresenter.getFeatures();
    }

    /**
     * Subscribers receive whatever the adapter reports as selected, and finishing the activity
     * ends this screen, so call this only once the selection is final.
     */
    public void save() {
        EventBus.getDefault().post(adapter.getSelected());
        getActivity().finish();
    }

    @Override
    public void showFeatures(Response<List<PersonalFeatureResponse>> response) {
        stopLoading();
        if (!response.isSuccess()) {
            WgUtils.showToast("网络异常, 请稍后重试");
        } else {
            // Cleared first so that a repeated response rebuilds the groups instead of appending
            // duplicates.
            groups.clear();
            for (PersonalFeatureResponse personalFeatureResponse : response.getResult()) {
                // A pid of 0 marks a group; any other pid attaches the entry to an already-seen
                // group with that id, so parents must come before their children. For example,
                // [{id 3, pid 0}, {id 8, pid 3}] gives group 3 holding tag 8.
                if (personalFeatureResponse.getPid() == 0) {
                    groups.add(new FeatureGroup(personalFeatureResponse.getId(), personalFeatureResponse.getName()));
                } else {
                    for (FeatureGroup group : groups) {
                        if (personalFeatureResponse.getPid() == group.getId())
                            group.getTags().add(personalFeatureResponse);
                    }
                }
            }
            adapter.setData(groups, idList);
        }
    }

    @Override
    public void setPresenter(PersonalFeatureContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending request so its result is not delivered to this destroyed fragment.
        mPresenter.unSubscribe();
    }


}
