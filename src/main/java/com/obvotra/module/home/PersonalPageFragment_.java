/*
 * Extends PersonalPageFragment so its views are found and wired without manual lookups. onCreate
 * registers this object with a private OnViewChangedNotifier, and onCreateView inflates
 * home_personal_fragment when the parent returns no view. onViewCreated fires that notifier, whose
 * callback onViewChanged assigns the inherited view fields and attaches click listeners. The
 * notifier is swapped in as the static current one only around init_ and super.onCreate, and the
 * previous one is then restored, so registration lands on this fragment's notifier alone.
 * onDestroyView drops the root and all bound fields, and the next onViewCreated binds them again.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalPageFragment_
    extends PersonalPageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and notifies them each time onViewCreated
     * runs for a new view hierarchy.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current hierarchy, or null before onCreateView and after onDestroyView;
     * findViewById reads it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the static current one so the registration in init_ is
        // recorded here; the returned notifier is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate runs while the swap is still in effect, so any registration it makes
        // also goes to this notifier.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so objects created later do not register with this
        // fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent class takes precedence; the layout below is inflated
        // only as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.home_personal_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound field lets the old view hierarchy be released while
        // the fragment instance lives on; handlers must tolerate null fields until the view is
        // recreated.
        contentView_ = null;
        toolbar = null;
        appBarLayout = null;
        textViewTitle = null;
        textViewRight = null;
        imageViewRight = null;
        toolbarLayout = null;
        layoutPersonal = null;
        layoutOrganization = null;
        checkBoxFollowPersonal = null;
        checkBoxFollowOrganization = null;
        tabs = null;
        viewPager = null;
        imageViewAvatarBg = null;
        imageViewAvatar = null;
        textViewFollow = null;
        textViewFans = null;
        textViewAuthentication = null;
        textViewIntroduction = null;
        imageViewAuthentication = null;
        relativeLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment with whichever notifier is current, and onCreate makes sure that
        // is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and after contentView_ is set, so the
        // onViewChanged it triggers can resolve ids through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build creates this subclass with the arguments collected so far.
     */
    public static PersonalPageFragment_.FragmentBuilder_ builder() {
        return new PersonalPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above, so an id missing from the layout leaves its
        // field null rather than throwing.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        appBarLayout = ((AppBarLayout) hasViews.findViewById(R.id.appBarLayout));
        textViewTitle = ((TextView) hasViews.findViewById(R.id.textViewTitle));
        textViewRight = ((TextView) hasViews.findViewById(R.id.textViewRight));
        imageViewRight = ((ImageView) hasViews.findViewById(R.id.imageViewRight));
        toolbarLayout = ((CollapsingToolbarLayout) hasViews.findViewById(R.id.toolbarLayout));
        layoutPersonal = ((LinearLayout) hasViews.findViewById(R.id.layout_home_buttons_personal));
        layoutOrganization = ((LinearLayout) hasViews.findViewById(R.id.layout_home_buttons_organization));
        checkBoxFollowPersonal = ((CheckBox) hasViews.findViewById(R.id.checkbox_home_info_follow_personal));
        checkBoxFollowOrganization = ((CheckBox) hasViews.findViewById(R.id.checkbox_home_info_follow_organization));
        tabs = ((TabLayout) hasViews.findViewById(R.id.tabs));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        imageViewAvatarBg = ((ImageView) hasViews.findViewById(R.id.imageView_personal_avatar_bg));
        imageViewAvatar = ((CircleImageView) hasViews.findViewById(R.id.img_personal_avatar));
        textViewFollow = ((TextView) hasViews.findViewById(R.id.textView_personal_follow));
        textViewFans = ((TextView) hasViews.findViewById(R.id.textView_personal_fans));
        textViewAuthentication = ((TextView) hasViews.findViewById(R.id.textView_personal_authentication));
        textViewIntroduction = ((TextView) hasViews.findViewById(R.id.textView_personal_introduction));
        imageViewAuthentication = ((ImageView) hasViews.findViewById(R.id.img_personal_authentication));
        relativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.relativeLayout_personal_fragment));
        {
            // Each click target is optional: a null lookup skips the listener. Every target routes
            // to the same click method with the clicked view as the argument.
            View view = hasViews.findViewById(R.id.layout_personal_follow);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalPageFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_personal_fans);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalPageFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_home_info_follow_personal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalPageFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_home_info_chat_personal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalPageFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_home_info_invite_personal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalPageFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_home_info_follow_organization);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalPageFragment_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_home_info_chat_organization);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalPageFragment_.this.click(view);
                    }

                }
                );
            }
        }
        // Uses the field just bound rather than a fresh lookup; it too routes to click.
        if (imageViewRight!= null) {
            imageViewRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalPageFragment_.this.click(view);
                }

            }
            );
        }
        // Called last, after all fields and listeners are in place, so initViews can use any of
        // them.
        initViews();
    }

    /**
     * Typed as PersonalPageFragment so callers get the base type while the instance is this
     * subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PersonalPageFragment_.FragmentBuilder_, PersonalPageFragment>
    {


        @Override
        public PersonalPageFragment build() {
            PersonalPageFragment_ fragment_ = new PersonalPageFragment_();
            // args is the bundle accumulated by the FragmentBuilder base class; it becomes the
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
