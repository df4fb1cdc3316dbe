/*
 * Fragment for the recruitment-application tab: AndroidAnnotations injects a SwipeRefreshLayout
 * and a RecyclerView from the @EFragment layout. The @AfterViews setup gives the list a vertical
 * LinearLayoutManager and an AnnunciateApplyAdapter, which shows ten placeholder rows.
 * Pull-to-refresh is enabled, but the listener only clears the spinner and reloads nothing.
 */
package com.obvotra.module.me;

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
 * 招募申请
 */
@EFragment(R.layout.me_annunciate_fragment)
public class AnnunciateApplyFragment extends BaseFragment{

    @ViewById(R.id.swipeRefresh_me_annunciate)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.recyclerView_me_annunciate)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private AnnunciateApplyAdapter adapter;

    /**
     * Returns the generated subclass, which performs the view injection; the instance is created
     * with no arguments.
     */
    public static AnnunciateApplyFragment_ newInstance() {
        AnnunciateApplyFragment_ fragment = new AnnunciateApplyFragment_();
        return fragment;
    }
    @AfterViews
    void initViews()
    {

        // ContextCompat resolves the color on every API level; getActivity must not be null, which
        // holds while @AfterViews runs.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner immediately because nothing is loaded in the background.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        layoutManager= new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        adapter=new AnnunciateApplyAdapter(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null lets the generated AnnunciateApplyFragment_ fall back to inflating the
        // layout named in @EFragment.
        return null;
    }
}
