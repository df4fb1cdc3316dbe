/*
 * Concrete subclass of SettingFragment that does the view work its annotations describe: it
 * inflates me_setting_fragment, binds the three TextView fields, routes clicks on six views to
 * click, then runs initViews. The order is onCreate registering this object with its own
 * OnViewChangedNotifier, onCreateView inflating, and onViewCreated firing the notifier, which
 * calls onViewChanged. onDestroyView drops the view and the bound fields so that a later view is
 * bound afresh. FragmentBuilder_ creates instances that carry an arguments bundle.
 */
package com.obvotra.module.me.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotra.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment_
    extends SettingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier private to this instance; only listeners registered while it is current are told
     * when the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ runs, so the registration in init_
        // lands on it, then restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call also registers with EventBus; since SettingFragment returns null, the
        // layout is inflated here without attaching to the container, which the fragment manager
        // does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.me_setting_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields after super.onDestroyView stops the old views from being used or
        // held once the view is gone.
        contentView_ = null;
        textViewLogout = null;
        textViewCache = null;
        textViewVersion = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so binding and initViews run once per created view, after
        // super.onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingFragment_.FragmentBuilder_ builder() {
        return new SettingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before the listeners below, which reuse textViewCache and
        // textViewLogout.
        textViewLogout = ((TextView) hasViews.findViewById(R.id.textView_setting_logout));
        textViewCache = ((TextView) hasViews.findViewById(R.id.textView_setting_cache));
        textViewVersion = ((TextView) hasViews.findViewById(R.id.textView_setting_version));
        View view_textView_setting_account = hasViews.findViewById(R.id.textView_setting_account);
        View view_textView_setting_notice = hasViews.findViewById(R.id.textView_setting_notice);
        View view_textView_setting_about = hasViews.findViewById(R.id.textView_setting_about);
        View view_layout_setting_update = hasViews.findViewById(R.id.layout_setting_update);
        // Each listener is attached only when its view exists in the layout; a missing ID is
        // skipped silently.
        if (view_textView_setting_account!= null) {
            view_textView_setting_account.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.click(view);
                }

            }
            );
        }
        if (view_textView_setting_notice!= null) {
            view_textView_setting_notice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.click(view);
                }

            }
            );
        }
        if (view_textView_setting_about!= null) {
            view_textView_setting_about.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewCache!= null) {
            textViewCache.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewLogout!= null) {
            textViewLogout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.click(view);
                }

            }
            );
        }
        if (view_layout_setting_update!= null) {
            view_layout_setting_update.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingFragment_.this.click(view);
                }

            }
            );
        }
        // Runs last, so initViews sees every bound field with the click listeners already in
        // place.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingFragment_.FragmentBuilder_, SettingFragment>
    {


        @Override
        public SettingFragment build() {
            SettingFragment_ fragment_ = new SettingFragment_();
            // args is the builder's bundle, so extras put on the builder become the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
