/*
 * Extends PersonalInfoFragment to bind its views and click handlers once the fragment's view
 * exists. onCreate makes this instance's own notifier current while init_ registers the fragment
 * as a listener. onCreateView keeps the root view in contentView_. onViewCreated then fires
 * onViewChanged, which looks up the text views, attaches click forwarding and finally calls
 * initViews. onDestroyView drops every view reference, and FragmentBuilder_ creates instances that
 * carry the builder's arguments.
 */
package com.obvotra.module.home;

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

public final class PersonalInfoFragment_
    extends PersonalInfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only, so the single listener registered in init_ is notified only
     * for this fragment's view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener in init_ attaches
        // to this instance's notifier, then the previous one is restored so later registrations
        // elsewhere are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup returns
        // null instead of searching.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; the layout is inflated only when super
        // returns null, with attachToRoot false because the fragment manager adds the root to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.home_personal_info_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these between onDestroyView and a later onCreateView keeps no reference into a
        // destroyed view hierarchy; onViewChanged fills them again.
        contentView_ = null;
        textViewSex = null;
        textViewAge = null;
        textViewCity = null;
        textViewHeight = null;
        textViewWeight = null;
        textViewChest = null;
        textViewWaist = null;
        textViewHipline = null;
        textViewConstellation = null;
        textViewFeature = null;
        textViewExperience = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView_ is set, so findViewById inside onViewChanged searches the new
        // root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PersonalInfoFragment_ .FragmentBuilder_ builder() {
        return new PersonalInfoFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id, and the cast throws
        // ClassCastException if the found view is not a TextView.
        textViewSex = ((TextView) hasViews.findViewById(R.id.textView_personal_info_sex));
        textViewAge = ((TextView) hasViews.findViewById(R.id.textView_personal_info_age));
        textViewCity = ((TextView) hasViews.findViewById(R.id.textView_personal_info_city));
        textViewHeight = ((TextView) hasViews.findViewById(R.id.textView_personal_info_height));
        textViewWeight = ((TextView) hasViews.findViewById(R.id.textView_personal_info_weight));
        textViewChest = ((TextView) hasViews.findViewById(R.id.textView_personal_info_chest));
        textViewWaist = ((TextView) hasViews.findViewById(R.id.textView_personal_info_waist));
        textViewHipline = ((TextView) hasViews.findViewById(R.id.textView_personal_info_hipline));
        textViewConstellation = ((TextView) hasViews.findViewById(R.id.textView_personal_info_constellation));
        textViewFeature = ((TextView) hasViews.findViewById(R.id.textView_personal_info_feature));
        textViewExperience = ((TextView) hasViews.findViewById(R.id.textView_personal_info_experience));
        {
            View view = hasViews.findViewById(R.id.textView_personal_info_order);
            View view_textView_personal_info_score = hasViews.findViewById(R.id.textView_personal_info_score);
            // Both listeners forward to the same click(View); the null checks let the layout omit
            // either view without failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalInfoFragment_ .this.click(view);
                    }

                }
                );
            }
            if (view_textView_personal_info_score!= null) {
                view_textView_personal_info_score.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PersonalInfoFragment_ .this.click(view);
                    }

                }
                );
            }
        }
        // Called last so initViews sees every field already bound.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PersonalInfoFragment_ .FragmentBuilder_, PersonalInfoFragment>
    {


        @Override
        public PersonalInfoFragment build() {
            // Arguments collected on the builder become the fragment's arguments before it is
            // returned.
            PersonalInfoFragment_ fragment_ = new PersonalInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
