/*
 * Subclass of ReleaseTalentFragment that supplies its view, fills the parent's view fields from
 * the release_talent_fragment layout and sends taps on six of those views to the parent's click
 * method. The steps depend on lifecycle order. onCreate registers this object with its own
 * OnViewChangedNotifier, and onCreateView stores the root in contentView_. onViewCreated then
 * fires the notifier, so onViewChanged binds views only after the root exists and before initViews
 * runs. findViewById searches only contentView_, which onDestroyView clears together with every
 * bound field. Instances come from builder(), whose build passes the argument bundle through
 * setArguments.
 */
package com.obvotra.module.release.talent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.view.NoScrollGridView;
import com.obvotra.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReleaseTalentFragment_
        extends com.obvotra.module.release.talent.ReleaseTalentFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView, and the only place findViewById looks. It is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Notifier owned by this instance. It holds this fragment as its listener and is fired from
     * onViewCreated to run the view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one only around init_ and
        // super.onCreate. This makes the registration in init_ land on onViewChangedNotifier_, and
        // the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no content view the lookup yields null rather than throwing. A lookup before
        // onCreateView or after onDestroyView therefore leaves the bound fields null.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one. Otherwise the layout is inflated without
        // attaching it, because the fragment manager adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.release_talent_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and each bound view releases the old hierarchy while the fragment
        // object stays alive; onViewChanged rebinds all of them after the next onCreateView.
        contentView_ = null;
        textViewTalent = null;
        gridView = null;
        editTextName = null;
        editTextPrice = null;
        textViewUnit = null;
        textViewCity = null;
        editTextContent = null;
        editTextVideoDescription = null;
        editTextPictureDescription = null;
        imageViewCover = null;
        imageViewVideo = null;
        textViewSubmit = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whatever notifier is current at this moment; onCreate makes that
        // onViewChangedNotifier_ just before calling this.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so binding and initViews happen once contentView_ is
        // already set and the parent has finished its own setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReleaseTalentFragment_.FragmentBuilder_ builder() {
        return new ReleaseTalentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through the findViewById override above. An id absent from the layout
        // leaves its field null, and each cast assumes the layout uses the matching widget type.
        textViewTalent = ((TextView) hasViews.findViewById(R.id.textView_release_talent_type));
        gridView = ((NoScrollGridView) hasViews.findViewById(R.id.gridView_release_talent_picture));
        editTextName = ((EditText) hasViews.findViewById(R.id.editText_release_talent_name));
        editTextPrice = ((EditText) hasViews.findViewById(R.id.editText_release_talent_price));
        textViewUnit = ((TextView) hasViews.findViewById(R.id.textView_release_talent_unit));
        textViewCity = ((TextView) hasViews.findViewById(R.id.textView_release_talent_city));
        editTextContent = ((EditText) hasViews.findViewById(R.id.editText_release_talent_content));
        editTextVideoDescription = ((EditText) hasViews.findViewById(R.id.editText_release_talent_video_description));
        editTextPictureDescription = ((EditText) hasViews.findViewById(R.id.editText_release_talent_picture_description));
        imageViewCover = ((ImageView) hasViews.findViewById(R.id.imageView_release_talent_cover));
        imageViewVideo = ((ImageView) hasViews.findViewById(R.id.imageView_release_talent_video));
        textViewSubmit = ((TextView) hasViews.findViewById(R.id.textView_release_talent_submit));
        // A listener is attached only to a view that was found. All six listeners forward the
        // tapped view to the same click method in the parent.
        if (textViewUnit != null) {
            textViewUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseTalentFragment_.this.click(view);
                }
            }
            );
        }
        if (textViewCity != null) {
            textViewCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseTalentFragment_.this.click(view);
                }
            }
            );
        }
        if (imageViewCover != null) {
            imageViewCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseTalentFragment_.this.click(view);
                }
            }
            );
        }
        if (imageViewVideo != null) {
            imageViewVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseTalentFragment_.this.click(view);
                }
            }
            );
        }
        if (textViewSubmit != null) {
            textViewSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseTalentFragment_.this.click(view);
                }
            }
            );
        }
        if (textViewTalent != null) {
            textViewTalent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReleaseTalentFragment_.this.click(view);
                }
            }
            );
        }
        // Runs last so initViews can rely on every field and listener above already being set.
        initViews();
    }

    /**
     * Its build creates this subclass rather than the bare parent, so the binding above takes
     * effect, and hands it the argument bundle the builder collected.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<ReleaseTalentFragment_.FragmentBuilder_, ReleaseTalentFragment> {

        @Override
        public ReleaseTalentFragment build() {
            ReleaseTalentFragment_ fragment_ = new ReleaseTalentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
