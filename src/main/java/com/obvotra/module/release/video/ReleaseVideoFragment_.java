/*
 * Extends ReleaseVideoFragment to inflate its layout, bind its view fields by id and wire their
 * click handlers. During onCreate it installs its own notifier so that init_ registers this
 * fragment as a listener. Later, onViewCreated fires that notifier, which runs onViewChanged to
 * look up the views, attach the clicks and call initViews. onDestroyView drops every view
 * reference, and the nested builder creates an instance with its arguments already set.
 */
package com.obvotra.module.release.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlaro.library.view.NoScrollGridView;
import com.obvotra.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReleaseVideoFragment_
        extends ReleaseVideoFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The per-instance notifier is made current before init_ runs so that
        // registerOnViewChangedListener attaches to it; the previous one is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each looked-up view for null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; only a null result falls back to
        // release_video_fragment, inflated with attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.release_video_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound field lets the old view tree be released;
        // onViewChanged rebinds them when a new view is created.
        contentView_ = null;
        imageView = null;
        layoutCover = null;
        editText = null;
        tagLayout = null;
        textViewRelease = null;
        radioGroup = null;
        talentGridView = null;
        textViewLabel = null;
        textViewTalent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the parent cannot yet rely on the bound fields
        // there.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives null, while a view of another type under that id
        // throws ClassCastException at the cast.
        imageView = (ImageView) hasViews.findViewById(R.id.imageView_release_video);
        layoutCover = (LinearLayout) hasViews.findViewById(R.id.layout_release_video_setCover);
        editText = (EditText) hasViews.findViewById(R.id.editText_release_video);
        tagLayout = (TagFlowLayout) hasViews.findViewById(R.id.tags_release_video);
        textViewRelease = (TextView) hasViews.findViewById(R.id.textView_release_video_release);
        radioGroup = (RadioGroup) hasViews.findViewById(R.id.radioGroup_release_video);
        talentGridView = (NoScrollGridView) hasViews.findViewById(R.id.gridView_release_video_talent);
        textViewLabel = (TextView) hasViews.findViewById(R.id.textView_release_video_label);
        textViewTalent = (TextView) hasViews.findViewById(R.id.textView_release_video_talent);
        // All five clickable views share the parent's click(view), which has to tell them apart by
        // the view passed in.
        if (textViewRelease != null) {
            textViewRelease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseVideoFragment_.this.click(view);
                }
            });
        }
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseVideoFragment_.this.click(view);
                }
            });
        }
        if (layoutCover != null) {
            layoutCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseVideoFragment_.this.click(view);
                }
            });
        }
        if (textViewLabel != null) {
            textViewLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseVideoFragment_.this.click(view);
                }
            });
        }
        if (textViewTalent != null) {
            textViewTalent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseVideoFragment_.this.click(view);
                }
            });
        }
        // Called last, so initViews sees every field bound and every click listener attached.
        initViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ReleaseVideoFragment> {

        @Override
        public ReleaseVideoFragment build() {
            // Returns this subclass so the binding hooks run, and attaches the arguments collected
            // by the builder.
            ReleaseVideoFragment_ fragment_ = new ReleaseVideoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
