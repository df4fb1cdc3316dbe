/*
 * Subclass that makes the annotated fragment work: it inflates the layout if the parent returns no
 * view, finds the eight annotated views, attaches the click handler and then runs initViews.
 * onCreate registers this fragment on its own change notifier, and onViewCreated fires that
 * notifier, which calls onViewChanged. onDestroyView clears every view reference so none of them
 * outlive the view hierarchy.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotra.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditPersonalInfoFragment_
    extends EditPersonalInfoFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it, then puts the
        // previous one back so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which onViewChanged's null
        // checks allow for.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView runs first so its EventBus registration still happens, and a
        // view it returns takes precedence.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.me_info_personal_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the fields means a late callback such as showInfo after the view is destroyed
        // would hit null widgets.
        super.onDestroyView();
        contentView_ = null;
        textViewHeight = null;
        textViewWeight = null;
        editTextChest = null;
        editTextWaist = null;
        editTextHipline = null;
        textViewConstellation = null;
        textViewFeature = null;
        editTextExperience = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the view exists, so the lookups in onViewChanged find the
        // inflated children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditPersonalInfoFragment_.FragmentBuilder_ builder() {
        return new EditPersonalInfoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewHeight = ((TextView) hasViews.findViewById(R.id.textView_me_info_personal_height));
        textViewWeight = ((TextView) hasViews.findViewById(R.id.textView_me_info_personal_weight));
        editTextChest = ((EditText) hasViews.findViewById(R.id.editText_me_info_personal_chest));
        editTextWaist = ((EditText) hasViews.findViewById(R.id.editText_me_info_personal_waist));
        editTextHipline = ((EditText) hasViews.findViewById(R.id.editText_me_info_personal_hipline));
        textViewConstellation = ((TextView) hasViews.findViewById(R.id.textView_me_info_personal_constellation));
        textViewFeature = ((TextView) hasViews.findViewById(R.id.textView_me_info_personal_feature));
        editTextExperience = ((EditText) hasViews.findViewById(R.id.editText_me_info_personal_experience));
        {
            // The feature-edit view has no field, so it is looked up only to attach the listener.
            View view = hasViews.findViewById(R.id.textView_me_info_personal_feature_edit);
            // Each listener is attached only if its view was found, and every one of them routes
            // into the same click method.
            if (textViewHeight!= null) {
                textViewHeight.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditPersonalInfoFragment_.this.click(view);
                    }

                }
                );
            }
            if (textViewWeight!= null) {
                textViewWeight.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditPersonalInfoFragment_.this.click(view);
                    }

                }
                );
            }
            if (textViewConstellation!= null) {
                textViewConstellation.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditPersonalInfoFragment_.this.click(view);
                    }

                }
                );
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        EditPersonalInfoFragment_.this.click(view);
                    }

                }
                );
            }
        }
        // Runs last, after all fields are bound, because initViews and the pickers it builds touch
        // these widgets.
        initViews();
    }

    /**
     * Builds the fragment with the arguments gathered in the builder's args bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<EditPersonalInfoFragment_.FragmentBuilder_, EditPersonalInfoFragment>
    {


        @Override
        public EditPersonalInfoFragment build() {
            EditPersonalInfoFragment_ fragment_ = new EditPersonalInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
