/*
 * Shows one order list with swipe to refresh. newInstance stores the list type in the "Type"
 * argument. After view binding, initViews sets the refresh colour, a refresh listener that ends
 * refreshing immediately, a vertical LinearLayoutManager, and a PersonalOrderAdapter built with
 * that type.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 订单
 */
@EFragment(R.layout.me_annunciate_fragment)
public class PersonalOrderFragment extends BaseFragment {

    /**
     * These values pass through the "Type" argument into the adapter, where they appear in each
     * row title.
     */
    public static final int TYPE_PARTICIPANT = 2; //我参与的
    public static final int TYPE_RELEASE = 1; //我发布的

    @ViewById(R.id.swipeRefresh_me_annunciate)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.recyclerView_me_annunciate)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private PersonalOrderAdapter adapter;

    /**
     * Keeping the type in the arguments bundle lets it survive fragment recreation; the "Type" key
     * must match the read in initViews.
     */
    public static PersonalOrderFragment_ newInstance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("Type", type);
        PersonalOrderFragment_ fragment = new PersonalOrderFragment_();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @AfterViews
    void initViews() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refreshing is switched off right away; nothing is reloaded.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Requires the fragment to come from newInstance; without arguments getArguments returns
        // null and this line throws.
        adapter = new PersonalOrderAdapter(getActivity(), getArguments().getInt("Type"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
