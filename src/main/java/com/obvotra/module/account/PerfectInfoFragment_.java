/*
 * Extends PerfectInfoFragment with layout inflation, view lookup and click wiring. onCreate
 * registers this object with its own OnViewChangedNotifier. onViewCreated fires that notifier,
 * which calls onViewChanged to bind the fields, attach the click listeners and run init.
 * onDestroyView clears the view references again. findViewById searches the inflated content view
 * and returns null before inflation or after the view is destroyed.
 */
package com.obvotra.module.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotra.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PerfectInfoFragment_ extends PerfectInfoFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only for the duration of init_, so the
        // registration lands on it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // PerfectInfoFragment.onCreateView returns null, so this inflation branch is the one that
        // produces the view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.account_perfect_info_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared so that a destroyed view hierarchy is not held. The next
        // onViewChanged binds them again.
        contentView_ = null;
        imageViewAvatar = null;
        editNickname = null;
        textSex = null;
        textCity = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id, and a click listener is attached only
        // to views that were found.
        imageViewAvatar = (ImageView) hasViews.findViewById(R.id.imageView_perfect_info_avatar);
        editNickname = (EditText) hasViews.findViewById(R.id.editText_perfect_info_nickName);
        textSex = (TextView) hasViews.findViewById(R.id.textView_perfect_info_sex);
        textCity = (TextView) hasViews.findViewById(R.id.textView_perfect_info_city);
        View view_textView_perfect_info_register = hasViews.findViewById(R.id.textView_perfect_info_register);
        if (view_textView_perfect_info_register != null) {
            view_textView_perfect_info_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every listener forwards to the same click method, which dispatches on the
                    // view id.
                    PerfectInfoFragment_.this.click(view);
                }
            });
        }
        if (textCity != null) {
            textCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerfectInfoFragment_.this.click(view);
                }
            });
        }
        if (textSex != null) {
            textSex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerfectInfoFragment_.this.click(view);
                }
            });
        }
        if (imageViewAvatar != null) {
            imageViewAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerfectInfoFragment_.this.click(view);
                }
            });
        }
        // init runs last, after the fields are bound, because the picker listeners it installs
        // write into textSex and textCity.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PerfectInfoFragment> {

        @Override
        public PerfectInfoFragment build() {
            PerfectInfoFragment_ fragment_ = new PerfectInfoFragment_();
            // The builder's accumulated arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
