/*
 * Subclass of EditInfoFragment that supplies its content view and injects its views and click
 * handlers. onCreate registers this instance on its own OnViewChangedNotifier, and onViewCreated
 * later fires that notifier. onViewChanged then looks up each view field, attaches listeners that
 * route to click, and finally runs initViews. onDestroyView clears the content view and all seven
 * injected fields, so no stale views survive a view recreation.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotra.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditInfoFragment_
    extends EditInfoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ registers the listener, then restores
        // whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups succeed only while
        // the content view is held.
        return ((contentView_ == null)?null:contentView_ .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns null here, so the layout is inflated below; attachToRoot is false
        // because the fragment manager attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.me_info_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        imageViewAvatar = null;
        editTextName = null;
        textViewCity = null;
        textViewAge = null;
        textViewSex = null;
        editTextIntroduce = null;
        layoutPersonalInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditInfoFragment_ .FragmentBuilder_ builder() {
        return new EditInfoFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when its id is missing from the layout, and the listeners below are
        // attached only to views that were found.
        imageViewAvatar = ((ImageView) hasViews.findViewById(R.id.imageView_me_info_avatar));
        editTextName = ((EditText) hasViews.findViewById(R.id.editText_me_info_nickName));
        textViewCity = ((TextView) hasViews.findViewById(R.id.textView_me_info_city));
        textViewAge = ((TextView) hasViews.findViewById(R.id.textView_me_info_age));
        textViewSex = ((TextView) hasViews.findViewById(R.id.textView_me_info_sex));
        editTextIntroduce = ((EditText) hasViews.findViewById(R.id.editText_me_info_introduce));
        layoutPersonalInfo = ((LinearLayout) hasViews.findViewById(R.id.layout_me_info_personal));
        // Five views route to click; the nickname and introduction fields get no listener.
        if (imageViewAvatar!= null) {
            imageViewAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditInfoFragment_.this.click(view);
                }

            }
            );
        }
        if (layoutPersonalInfo!= null) {
            layoutPersonalInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditInfoFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewCity!= null) {
            textViewCity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditInfoFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewAge!= null) {
            textViewAge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditInfoFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewSex!= null) {
            textViewSex.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditInfoFragment_.this.click(view);
                }

            }
            );
        }
        // initViews runs last so fields and listeners are set before it reads the arguments and
        // builds the pickers.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EditInfoFragment_.FragmentBuilder_, EditInfoFragment>
    {


        @Override
        public EditInfoFragment build() {
            // Applies the builder's collected arguments, from which initViews later reads userId.
            EditInfoFragment_ fragment_ = new EditInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
