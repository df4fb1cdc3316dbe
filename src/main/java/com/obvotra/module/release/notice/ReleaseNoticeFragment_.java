/*
 * Subclass of ReleaseNoticeFragment that inflates the notice layout, binds its widgets into the
 * parent's fields, wires click handlers and then calls initViews. In onCreate it makes its own
 * OnViewChangedNotifier current, so init_ registers this fragment on it, and then it restores the
 * previous notifier. onViewCreated later fires that notifier, which runs onViewChanged with this
 * fragment as the HasViews source; lookups go through contentView_. onDestroyView drops the root
 * view and every bound widget reference. FragmentBuilder_ creates instances of this subclass with
 * the builder's arguments attached.
 */
package com.obvotra.module.release.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaro.library.view.NoScrollGridView;
import com.fenlaro.library.view.NoScrollListView;
import com.obvotra.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReleaseNoticeFragment_
    extends ReleaseNoticeFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Notifier that this fragment registers on during onCreate and fires from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before the view exists and after onDestroyView, and
     * findViewById depends on it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on onViewChangedNotifier_ rather than on
        // whatever notifier was current; the previous notifier is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration must happen while the swapped-in notifier is current, so this call sits
        // between the two replaceNotifier calls.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Id lookups go through the fragment's own root view; before onCreateView or after
        // onDestroyView they yield null.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the release_notice_fragment layout is inflated
        // only when it returns null, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.release_notice_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the dead view hierarchy so the fragment does not hold it after its view is
        // gone; the next onViewChanged binds fresh references.
        contentView_ = null;
        gridView = null;
        listView = null;
        editTextTitle = null;
        textViewStartTime = null;
        textViewEndTime = null;
        textViewDeadline = null;
        textViewCity = null;
        editTextAddress = null;
        editTextContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, once contentView_ is set, so every lookup in
        // onViewChanged can resolve.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReleaseNoticeFragment_.FragmentBuilder_ builder() {
        return new ReleaseNoticeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout; the null checks below
        // then skip wiring that view.
        gridView = ((NoScrollGridView) hasViews.findViewById(R.id.gridView_notice_picture));
        listView = ((NoScrollListView) hasViews.findViewById(R.id.listView_notice_recruit));
        editTextTitle = ((EditText) hasViews.findViewById(R.id.editText_notice_title));
        textViewStartTime = ((TextView) hasViews.findViewById(R.id.textView_notice_startTime));
        textViewEndTime = ((TextView) hasViews.findViewById(R.id.textView_notice_endTime));
        textViewDeadline = ((TextView) hasViews.findViewById(R.id.textView_notice_deadline));
        textViewCity = ((TextView) hasViews.findViewById(R.id.textView_notice_city));
        editTextAddress = ((EditText) hasViews.findViewById(R.id.editText_notice_address));
        editTextContent = ((EditText) hasViews.findViewById(R.id.textView_notice_content));
        View view_textView_notice_submit = hasViews.findViewById(R.id.textView_notice_submit);
        // The three time pickers, the city view and the submit view all call the same click(View),
        // which has to tell them apart by view id.
        if (textViewStartTime!= null) {
            textViewStartTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    click(view);
                }

            }
            );
        }
        if (textViewEndTime!= null) {
            textViewEndTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    click(view);
                }

            }
            );
        }
        if (textViewDeadline!= null) {
            textViewDeadline.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    click(view);
                }

            }
            );
        }
        if (textViewCity!= null) {
            textViewCity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    click(view);
                }

            }
            );
        }
        if (view_textView_notice_submit!= null) {
            view_textView_notice_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    click(view);
                }

            }
            );
        }
        // Runs last so initViews sees every bound widget and installed listener.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <ReleaseNoticeFragment_.FragmentBuilder_, ReleaseNoticeFragment> {


        @Override
        public ReleaseNoticeFragment build() {
            // The subclass is what gets built, so the binding in this class applies; args holds
            // whatever the builder collected.
            ReleaseNoticeFragment_ fragment_ = new ReleaseNoticeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
