package com.obvotra.module.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * This subclass does view binding and click wiring for MeFragment, and it is the class that gets
 * instantiated.
 */
public final class MeFragment_ extends MeFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static replace makes the listener registration in init_ land on this instance's
        // notifier. The previous notifier is put back afterwards so other components are not
        // affected.
        OnViewChangedNotifier previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after onDestroyView.
        return (this.contentView_ == null)?null:this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MeFragment.onCreateView returns null, so the layout is inflated here. attachToRoot is
        // false because the fragment manager attaches the view itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.me_fragment_new, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference once the view is destroyed. The fields stay null until
        // onViewChanged binds the next view.
        this.contentView_ = null;
        this.textViewTitle = null;
        this.statusBar = null;
        this.imageViewRight = null;
        this.imgAvatar = null;
        this.textViewName = null;
        this.textViewTrends = null;
        this.textViewFollow = null;
        this.textViewFans = null;
        this.textViewMessageNum = null;
        this.layoutTalent = null;
        this.layoutAuthentication = null;
        this.layoutInvitation = null;
        this.textViewAuthentication = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This needs an attached activity, and onCreate runs after attach, so getActivity() is set
        // here.
        me = getActivity().getResources().getString(R.string.me);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so binding and initViews run again every time the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MeFragment_.FragmentBuilder_ builder() {
        return new MeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is absent from the layout leaves its field null.
        textViewTitle = ((TextView) hasViews.findViewById(R.id.textViewTitle));
        statusBar = hasViews.findViewById(R.id.statusBar);
        imageViewRight = ((ImageView) hasViews.findViewById(R.id.imageViewRight));
        imgAvatar = ((CircleImageView) hasViews.findViewById(R.id.img_me_avatar));
        textViewName = ((TextView) hasViews.findViewById(R.id.textView_me_name));
        textViewTrends = ((TextView) hasViews.findViewById(R.id.textView_me_trends));
        textViewFollow = ((TextView) hasViews.findViewById(R.id.textView_me_follow));
        textViewFans = ((TextView) hasViews.findViewById(R.id.textView_me_fans));
        textViewMessageNum = ((TextView) hasViews.findViewById(R.id.textView_me_message_num));
        layoutTalent = ((RelativeLayout) hasViews.findViewById(R.id.layout_me_talent));
        layoutAuthentication = ((LinearLayout) hasViews.findViewById(R.id.layout_me_authentication));
        layoutInvitation = ((RelativeLayout) hasViews.findViewById(R.id.layout_me_invitation));
        textViewAuthentication = ((TextView) hasViews.findViewById(R.id.textView_me_authentication));
        // These views are looked up only for click wiring and are not kept as fields.
        View view_textView_me_edit = hasViews.findViewById(R.id.textView_me_edit);
        View view_layout_me_friends = hasViews.findViewById(R.id.layout_me_friends);
        View view_layout_me_follow = hasViews.findViewById(R.id.layout_me_follow);
        View view_layout_me_fans = hasViews.findViewById(R.id.layout_me_fans);
        View view_layout_me_message = hasViews.findViewById(R.id.layout_me_message);
        View view_textView_me_order = hasViews.findViewById(R.id.textView_me_order);
        View view_textView_me_account = hasViews.findViewById(R.id.textView_me_account);
        View view_textView_me_score = hasViews.findViewById(R.id.textView_me_score);
        View view_layout_me_feedback = hasViews.findViewById(R.id.layout_me_feedback);
        // A listener is set only when the id exists in the layout, so a missing view silently gets
        // no click handling.
        if (view_textView_me_edit!= null) {
            view_textView_me_edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (view_layout_me_friends!= null) {
            view_layout_me_friends.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (view_layout_me_follow!= null) {
            view_layout_me_follow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (view_layout_me_fans!= null) {
            view_layout_me_fans.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (view_layout_me_message!= null) {
            view_layout_me_message.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (imgAvatar!= null) {
            imgAvatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (view_textView_me_order!= null) {
            view_textView_me_order.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (view_textView_me_account!= null) {
            view_textView_me_account.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (view_textView_me_score!= null) {
            view_textView_me_score.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (layoutTalent!= null) {
            layoutTalent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (layoutInvitation!= null) {
            layoutInvitation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (layoutAuthentication!= null) {
            layoutAuthentication.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        if (view_layout_me_feedback!= null) {
            view_layout_me_feedback.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.click(view);
                }
            });
        }
        // The right title image calls setting(), not click().
        if (imageViewRight!= null) {
            imageViewRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MeFragment_.this.setting();
                }
            });
        }
        // This is called last so every bound field is already set when initViews uses them.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MeFragment_.FragmentBuilder_, MeFragment> {


        @Override
        public MeFragment build() {
            // Unlike MeFragment.newInstance, each build() makes a new fragment carrying the
            // builder's arguments.
            MeFragment_ fragment_ = new MeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
