/*
 * Subclass that supplies the view handling the base fragment declares through annotations. It
 * inflates the layout when the base onCreateView returns null, and looks up and stores each view
 * field. It routes the three clickable views to click(View), then calls initViews. During onCreate
 * it registers itself with its own notifier. onViewCreated then triggers onViewChanged, which is
 * why view binding always happens before initViews runs.
 */
package com.obvotra.module.me.authentication;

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

public final class AuthenticationOrganizationFragment_ extends AuthenticationOrganizationFragment implements HasViews, OnViewChangedListener {
    /**
     * The root view. findViewById returns null while no view exists.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so that init_ registers the listener with it
        // rather than another fragment's. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        return ((contentView_== null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base returns null, so the layout resource is inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.me_authentication_organization_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view references are cleared so this fragment holds no destroyed views.
        contentView_ = null;
        textViewType = null;
        editTextName = null;
        editTextId = null;
        textViewCity = null;
        editTextLinkman = null;
        editTextMobile = null;
        imageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, the listener registered during onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AuthenticationOrganizationFragment_.FragmentBuilder_ builder() {
        return new AuthenticationOrganizationFragment_.FragmentBuilder_();
    }

    /**
     * Binds the fields first, then attaches listeners, then calls initViews, so initViews and its
     * pickers see bound views. Each listener is attached only if its view exists.
     */
    public void onViewChanged(HasViews hasViews) {
        textViewType = (TextView) hasViews.findViewById(R.id.textView_authentication_organization_type);
        editTextName = (EditText) hasViews.findViewById(R.id.editText_authentication_organization_name);
        editTextId = (EditText) hasViews.findViewById(R.id.editText_authentication_organization_id);
        textViewCity = (TextView) hasViews.findViewById(R.id.textView_authentication_organization_city);
        editTextLinkman = (EditText) hasViews.findViewById(R.id.editText_authentication_organization_linkman);
        editTextMobile = (EditText) hasViews.findViewById(R.id.editText_authentication_organization_mobile);
        imageView = (ImageView) hasViews.findViewById(R.id.imageView_authentication_organization_license);
        View view_layout_authentication_organization_license = hasViews.findViewById(R.id.layout_authentication_organization_license);
        if (textViewType != null) {
            textViewType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthenticationOrganizationFragment_.this.click(view);
                }
            });
        }
        if (textViewCity != null) {
            textViewCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthenticationOrganizationFragment_.this.click(view);
                }
            });
        }
        if (view_layout_authentication_organization_license != null) {
            view_layout_authentication_organization_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthenticationOrganizationFragment_.this.click(view);
                }
            });
        }
        initViews();
    }

    /**
     * Builds the subclass and passes it the collected arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<AuthenticationOrganizationFragment_.FragmentBuilder_, AuthenticationOrganizationFragment> {
        @Override
        public AuthenticationOrganizationFragment build() {
            AuthenticationOrganizationFragment_ fragment_ = new AuthenticationOrganizationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
