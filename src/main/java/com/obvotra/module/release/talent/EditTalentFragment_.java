/*
 * Supplies the view plumbing for EditTalentFragment. Because the parent's onCreateView returns
 * null, it inflates the form layout itself. It then looks up each annotated view by id, routes
 * their clicks to click, and finally runs initViews. onCreate registers this instance with a
 * notifier that onViewCreated fires, so binding happens once the view exists. onDestroyView drops
 * all view references again, and they are bound afresh for the next view.
 */
package com.obvotra.module.release.talent;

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

public final class EditTalentFragment_
        extends EditTalentFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration lands on this
        // instance's notifier. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Only the inflated content view is searched, so lookups before onCreateView or after
        // onDestroyView return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EditTalentFragment returns null here, so the layout is always inflated in the next step.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            contentView_ = inflater.inflate(R.layout.release_talent_edit_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are dropped along with the view and set again by onViewChanged when a new
        // view is created.
        contentView_ = null;
        textViewTalent = null;
        editTextName = null;
        editTextPrice = null;
        textViewUnit = null;
        textViewCity = null;
        editTextContent = null;
        imageViewCover = null;
        textViewSubmit = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the listener registered in init_, with this fragment as the
        // source that findViewById searches.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditTalentFragment_.FragmentBuilder_ builder() {
        return new EditTalentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the id is not in the layout, which is why each listener below is
        // attached only to a view that was found.
        textViewTalent = ((TextView) hasViews.findViewById(R.id.textView_edit_talent_type));
        editTextName = ((EditText) hasViews.findViewById(R.id.editText_edit_talent_name));
        editTextPrice = ((EditText) hasViews.findViewById(R.id.editText_edit_talent_price));
        textViewUnit = ((TextView) hasViews.findViewById(R.id.textView_edit_talent_unit));
        textViewCity = ((TextView) hasViews.findViewById(R.id.textView_edit_talent_city));
        editTextContent = ((EditText) hasViews.findViewById(R.id.editText_edit_talent_content));
        imageViewCover = ((ImageView) hasViews.findViewById(R.id.imageView_edit_talent_cover));
        textViewSubmit = ((TextView) hasViews.findViewById(R.id.textView_edit_talent_submit));
        if (textViewUnit!= null) {
            textViewUnit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditTalentFragment_.this.click(view);
                }

            });
        }
        if (textViewCity!= null) {
            textViewCity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditTalentFragment_.this.click(view);
                }

            });
        }
        if (imageViewCover!= null) {
            imageViewCover.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditTalentFragment_.this.click(view);
                }

            });
        }
        if (textViewSubmit!= null) {
            textViewSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditTalentFragment_.this.click(view);
                }

            });
        }
        if (textViewTalent!= null) {
            textViewTalent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditTalentFragment_.this.click(view);
                }

            });
        }
        // Runs after every field and listener is set, so the views exist before the detail request
        // it starts can return.
        initViews();
    }

    /**
     * build() puts the builder's argument bundle into a new EditTalentFragment_, the same way
     * newInstance stores talentId.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder< EditTalentFragment_.FragmentBuilder_ , EditTalentFragment >
    {


        @Override
        public  EditTalentFragment build() {
            EditTalentFragment_ fragment_ = new EditTalentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
