/*
 * Subclass of ReleasePictureFragment that supplies its view, finds its widgets by id and sends
 * clicks on the release, label, talent and four share-checkbox views to the parent's click method.
 * During onCreate, init_ registers this fragment on its own OnViewChangedNotifier. onViewCreated
 * later fires that notifier, which runs onViewChanged to fill the widget fields, attach the
 * listeners and then call initViews. onDestroyView clears the view and every widget field, so
 * lookups and fields stay null until the next onCreateView. Instances are made through builder(),
 * which attaches the fragment arguments.
 */
package com.obvotra.module.release.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlaro.library.view.NoScrollGridView;
import com.obvotra.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReleasePictureFragment_
    extends ReleasePictureFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * every id lookup goes through it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that the static registration there attaches
        // this fragment to its own notifier, and the previous notifier is restored afterwards so
        // other components still see it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go to the inflated root rather than an activity, so this returns null whenever
        // no view exists.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes precedence; the layout is inflated only when the
        // parent returns null, with attachToRoot false because the fragment host attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.release_picture_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the parent still sees the widgets while tearing down;
        // clearing them keeps no stale views past the view lifecycle.
        contentView_ = null;
        talentGridView = null;
        pictureGridView = null;
        editText = null;
        tagLayout = null;
        textViewRelease = null;
        radioGroup = null;
        textViewLabel = null;
        textViewTalent = null;
        radioButtonWeibo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only after super.onViewCreated returns, so the parent's onViewCreated
        // still sees them as null; initViews is where they are first usable.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReleasePictureFragment_.FragmentBuilder_ builder() {
        return new ReleasePictureFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and a view of another type under
        // the same id makes the cast throw ClassCastException.
        talentGridView = ((NoScrollGridView) hasViews.findViewById(R.id.gridView_release_picture_talent));
        pictureGridView = ((NoScrollGridView) hasViews.findViewById(R.id.gridView_release_picture));
        editText = ((EditText) hasViews.findViewById(R.id.editText_release_picture));
        tagLayout = ((TagFlowLayout) hasViews.findViewById(R.id.tags_release_picture));
        textViewRelease = ((TextView) hasViews.findViewById(R.id.textView_release_picture_release));
        radioGroup = ((RadioGroup) hasViews.findViewById(R.id.radioGroup_release_picture));
        textViewLabel = ((TextView) hasViews.findViewById(R.id.textView_release_picture_label));
        textViewTalent = ((TextView) hasViews.findViewById(R.id.textView_release_picture_talent));
        radioButtonWeibo = ((RadioButton) hasViews.findViewById(R.id.checkbox_release_picture_weibo));
        // The four share checkboxes are kept only as locals, because they just need a click
        // listener and no field.
        View view_checkbox_release_picture_moment = hasViews.findViewById(R.id.checkbox_release_picture_moment);
        View view_checkbox_release_picture_wechat = hasViews.findViewById(R.id.checkbox_release_picture_wechat);
        View view_checkbox_release_picture_qq = hasViews.findViewById(R.id.checkbox_release_picture_qq);
        View view_checkbox_release_picture_qzone = hasViews.findViewById(R.id.checkbox_release_picture_qzone);
        // Each listener is attached only if its view exists, so a layout without one of these ids
        // does not throw here.
        if (textViewRelease != null) {
            textViewRelease.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Every listener forwards the same way, so the parent's click method must tell
                    // the sources apart by the view it receives.
                    ReleasePictureFragment_.this.click(view);
                }

            });
        }
        if (textViewLabel!= null) {
            textViewLabel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReleasePictureFragment_.this.click(view);
                }

            });
        }
        if (textViewTalent!= null) {
            textViewTalent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReleasePictureFragment_.this.click(view);
                }

            });
        }
        if (view_checkbox_release_picture_moment!= null) {
            view_checkbox_release_picture_moment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReleasePictureFragment_.this.click(view);
                }

            });
        }
        if (view_checkbox_release_picture_wechat!= null) {
            view_checkbox_release_picture_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReleasePictureFragment_.this.click(view);
                }

            });
        }
        if (view_checkbox_release_picture_qq!= null) {
            view_checkbox_release_picture_qq.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReleasePictureFragment_.this.click(view);
                }

            });
        }
        if (view_checkbox_release_picture_qzone!= null) {
            view_checkbox_release_picture_qzone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReleasePictureFragment_.this.click(view);
                }

            });
        }
        if (radioButtonWeibo!= null) {
            radioButtonWeibo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReleasePictureFragment_.this.click(view);
                }

            });
        }
        // Called last, once all fields are set and all listeners attached.
        initViews();
    }

    /**
     * Builder whose build creates this subclass and hands it the arguments collected in the
     * inherited args bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ReleasePictureFragment_.FragmentBuilder_, ReleasePictureFragment>
    {


        @Override
        public ReleasePictureFragment build() {
            ReleasePictureFragment_ fragment_ = new ReleasePictureFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
