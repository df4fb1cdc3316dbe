/*
 * Extends AnnunciateDetailFragment to inflate the announcement detail layout, fill the parent's
 * view fields from it, attach click handlers, and release those fields when the view is destroyed.
 * During onCreate this fragment registers itself on its own OnViewChangedNotifier. After
 * onViewCreated, that notifier calls onViewChanged, which looks up every view through findViewById
 * and then calls initViews. The nested builder creates instances of this subclass with the
 * supplied arguments.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnnunciateDetailFragment_
        extends com.obvotra.module.home.AnnunciateDetailFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this fragment and used once per view creation; listeners registered while it is
     * swapped in during onCreate end up here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own, so the registration inside init_
        // attaches to it. The previous notifier is put back afterwards so later registrations
        // elsewhere are not captured; init_ must therefore run between the two replaceNotifier
        // calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups succeed only
        // while a content view is held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one; the detail layout is inflated only when it
        // returns null, with attachToRoot false so the container is left to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.home_annunciate_detail_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent's teardown, every bound view field is cleared so no view from the
        // destroyed hierarchy is kept. Until the next onViewChanged, code reading these fields
        // sees null.
        super.onDestroyView();
        contentView_ = null;
        toolbar = null;
        appBarLayout = null;
        textViewTitle = null;
        imageViewRight = null;
        toolbarLayout = null;
        banner = null;
        recyclerView = null;
        imageViewAvatar = null;
        textViewName = null;
        textViewFollow = null;
        textViewAnnunciateTitle = null;
        textViewDuration = null;
        textViewAddress = null;
        textViewDeadline = null;
        textViewApply = null;
        textViewIntroduce = null;
        linearLayoutApply = null;
        textViewConsult = null;
    }

    /**
     * Must be called from onCreate while this fragment's notifier is current, otherwise
     * onViewChanged is never triggered.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated; contentView_ is already set by onCreateView, so
        // the lookups in onViewChanged resolve against it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; build() returns this subclass so the
     * view binding above takes effect.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the layout or no content view is held;
        // the casts assume the layout declares these widget types.
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) hasViews.findViewById(R.id.appBarLayout);
        textViewTitle = (TextView) hasViews.findViewById(R.id.textViewTitle);
        imageViewRight = (ImageView) hasViews.findViewById(R.id.imageViewRight);
        toolbarLayout = (CollapsingToolbarLayout) hasViews.findViewById(R.id.toolbarLayout);
        banner = (ConvenientBanner) hasViews.findViewById(R.id.banner_annunciate);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.recyclerView_annunciate_detail);
        imageViewAvatar = (CircleImageView) hasViews.findViewById(R.id.imageView_annunciate_detail_avatar);
        textViewName = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_name);
        textViewFollow = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_follow);
        textViewAnnunciateTitle = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_title);
        textViewDuration = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_duration);
        textViewAddress = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_address);
        textViewDeadline = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_deadline);
        textViewApply = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_apply);
        textViewIntroduce = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_introduce);
        linearLayoutApply = (LinearLayout) hasViews.findViewById(R.id.layout_annunciate_detail_apply);
        textViewConsult = (TextView) hasViews.findViewById(R.id.textView_annunciate_detail_consult);
        // Listeners are attached only to views that were found. All five clickable views route to
        // the single click(view) handler, which receives the clicked view itself.
        if (textViewFollow != null) {
            textViewFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnnunciateDetailFragment_.this.click(view);
                }
            });
        }
        if (textViewConsult != null) {
            textViewConsult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnnunciateDetailFragment_.this.click(view);
                }
            });
        }
        if (textViewApply != null) {
            textViewApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnnunciateDetailFragment_.this.click(view);
                }
            });
        }
        if (imageViewAvatar != null) {
            imageViewAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnnunciateDetailFragment_.this.click(view);
                }
            });
        }
        if (imageViewRight != null) {
            imageViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnnunciateDetailFragment_.this.click(view);
                }
            });
        }
        // Called last, so initViews can rely on every field and click listener above already being
        // set.
        initViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AnnunciateDetailFragment> {

        @Override
        public AnnunciateDetailFragment build() {
            // The subclass is instantiated so its onCreate and onViewCreated binding runs; args
            // holds whatever was put into the builder.
            AnnunciateDetailFragment_ fragment_ = new AnnunciateDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
