/*
 * Supplies the view inflation, view injection and click wiring for AccountNumberFragment. onCreate
 * registers this instance as a listener on its own notifier. onCreateView inflates the layout
 * whenever the superclass returns null. onViewCreated then triggers onViewChanged, which looks up
 * the rows, routes their clicks to click, and finally calls init. onDestroyView drops every view
 * reference. builder offers a second way to create the fragment, carrying arguments.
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

public final class AccountNumberFragment_ extends AccountNumberFragment implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects the listeners registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this instance's notifier and returns the previous one. That way
        // init_ registers on this notifier, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created and after it is destroyed, because contentView_
        // is cleared in onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The superclass always returns null, so this inflation always runs. attachToRoot is
            // false because the fragment manager adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.me_setting_account_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view and the injected text views so nothing holds the destroyed hierarchy;
        // they are bound again on the next onViewChanged.
        contentView_ = null;
        textViewMobile = null;
        textViewWechat = null;
        textViewQQ = null;
        textViewWeibo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so the findViewById calls in onViewChanged resolve
        // against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewMobile = (TextView) hasViews.findViewById(R.id.textView_setting_account_mobile);
        textViewWechat = (TextView) hasViews.findViewById(R.id.textView_setting_account_wechat);
        textViewQQ = (TextView) hasViews.findViewById(R.id.textView_setting_account_qq);
        textViewWeibo = (TextView) hasViews.findViewById(R.id.textView_setting_account_weibo);
        // The password row is not a field, so it is looked up here only to attach its click
        // listener.
        View view_setting_account_password = hasViews.findViewById(R.id.textView_setting_account_password);
        // Each null check skips a row that the layout lacks, instead of failing on it.
        if (view_setting_account_password != null) {
            view_setting_account_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountNumberFragment_.this.click(view);
                }
            });
        }
        if (textViewMobile != null) {
            textViewMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountNumberFragment_.this.click(view);
                }
            });
        }
        if (textViewWechat != null) {
            textViewWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountNumberFragment_.this.click(view);
                }
            });
        }
        if (textViewQQ != null) {
            textViewQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountNumberFragment_.this.click(view);
                }
            });
        }
        if (textViewWeibo != null) {
            textViewWeibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountNumberFragment_.this.click(view);
                }
            });
        }
        // init runs last, so the views and listeners are ready when it shows results and calls
        // checkBind through mPresenter.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AccountNumberFragment> {

        @Override
        public AccountNumberFragment build() {
            // Builds the subclass so that it gets the view wiring, and attaches the arguments
            // collected by the builder.
            AccountNumberFragment_ fragment_ = new AccountNumberFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
