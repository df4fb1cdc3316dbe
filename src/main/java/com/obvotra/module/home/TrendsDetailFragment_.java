/*
 * Subclass of TrendsDetailFragment that looks up its view fields and attaches click handlers
 * through the AndroidAnnotations view-change mechanism. onCreate makes this fragment's own
 * notifier the current one while init_ registers the fragment as a listener. onCreateView keeps
 * the root view, inflating the detail layout when the superclass returns none. onViewCreated fires
 * the notifier, so onViewChanged binds every field, attaches click handlers that forward to click,
 * and finally calls initViews. onDestroyView drops all of these references again, and builder() is
 * how instances of this subclass are created.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlaro.library.view.CircleImageView;
import com.fenlaro.library.view.CustomSwipeRefreshLayout;
import com.fenlaro.library.view.NoScrollListView;
import com.obvotra.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrendsDetailFragment_
    extends TrendsDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; findViewById searches only inside it. It is null before the
     * view exists and again after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier: the listener registered during onCreate is collected here and fired
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one and returns the prior one.
        // Registration in init_ therefore lands here, and restoring the prior notifier afterwards
        // leaves the shared current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root view yet, or after it is released, lookups return null, so onViewChanged
        // leaves fields null and skips their listeners.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own root. Only when it returns null is the fixed layout
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.home_trends_detail_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After super, every view reference is cleared so the destroyed view hierarchy is not held
        // by the fragment, which may outlive it.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        listViewComment = null;
        listViewPicture = null;
        textViewName = null;
        textViewTime = null;
        textViewFollow = null;
        textViewIntroduction = null;
        textViewPraiseNum = null;
        imageViewAvatar = null;
        videoPlayer = null;
        layoutPraised = null;
        tagLayout = null;
        editTextComment = null;
        layoutCompleted = null;
        textViewRestart = null;
        viewPager = null;
        layoutDot = null;
        layoutTalent = null;
        scrollView = null;
        talentListView = null;
        textViewMore = null;
        textViewSend = null;
        imageViewShare = null;
        imageViewPraise = null;
    }

    /**
     * Registers with whichever notifier is current, which during onCreate is
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated with this fragment as the HasViews source, so the lookups
        // in onViewChanged go through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder's build() creates this subclass, not the base class, so the binding above
     * happens for fragments made this way.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each cast assumes the layout declares that id with that view type: a different type throws
     * ClassCastException, and a missing id yields null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((CustomSwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefresh_trends_detail));
        listViewComment = ((NoScrollListView) hasViews.findViewById(R.id.listView_trends_detail));
        listViewPicture = ((NoScrollListView) hasViews.findViewById(R.id.recyclerView_trends_detail_pictures));
        textViewName = ((TextView) hasViews.findViewById(R.id.textView_trends_detail_name));
        textViewTime = ((TextView) hasViews.findViewById(R.id.textView_trends_detail_time));
        textViewFollow = ((TextView) hasViews.findViewById(R.id.textView_trends_detail_follow));
        textViewIntroduction = ((TextView) hasViews.findViewById(R.id.textView_trends_detail_introduce));
        textViewPraiseNum = ((TextView) hasViews.findViewById(R.id.textView_trends_detail_praiseNum));
        imageViewAvatar = ((CircleImageView) hasViews.findViewById(R.id.img_trends_detail_avatar));
        videoPlayer = ((CustomVideoPlayer) hasViews.findViewById(R.id.videoPlayer_trends_detail));
        layoutPraised = ((LinearLayout) hasViews.findViewById(R.id.layout_trends_detail_praised));
        tagLayout = ((TagFlowLayout) hasViews.findViewById(R.id.tags_trends_detail));
        editTextComment = ((EditText) hasViews.findViewById(R.id.editText_trends_comment_content));
        layoutCompleted = ((LinearLayout) hasViews.findViewById(R.id.layout_trends_detail_completed));
        textViewRestart = ((TextView) hasViews.findViewById(R.id.textView_trends_detail_reStart));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager_trends_detail_talent));
        layoutDot = ((LinearLayout) hasViews.findViewById(R.id.layout_trends_detail_talent_dot));
        layoutTalent = ((LinearLayout) hasViews.findViewById(R.id.layout_trends_detail_talent));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scrollView_trends_detail));
        talentListView = ((NoScrollListView) hasViews.findViewById(R.id.recyclerView_trends_detail_talent));
        textViewMore = ((TextView) hasViews.findViewById(R.id.textView_trends_detail_more));
        textViewSend = ((TextView) hasViews.findViewById(R.id.textView_trends_comment_send));
        imageViewShare = ((ImageView) hasViews.findViewById(R.id.imageView_trends_detail_share));
        imageViewPraise = ((ImageView) hasViews.findViewById(R.id.imageView_trends_detail_praise));
        // The share text view is not stored in a field; it only receives a click listener.
        View view_trends_detail_shareView = hasViews.findViewById(R.id.textView_trends_detail_share);
        // Every listener forwards to the one click(View) method of the superclass, which must tell
        // the sources apart by the view it receives. The null checks skip views the layout lacks.
        if (imageViewPraise!= null) {
            imageViewPraise.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        if (imageViewShare!= null) {
            imageViewShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewFollow!= null) {
            textViewFollow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewSend!= null) {
            textViewSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        if (imageViewAvatar!= null) {
            imageViewAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        if (editTextComment!= null) {
            editTextComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
            editTextComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewRestart!= null) {
            textViewRestart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        if (view_trends_detail_shareView!= null) {
            view_trends_detail_shareView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        if (textViewMore!= null) {
            textViewMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TrendsDetailFragment_.this.click(view);
                }

            }
            );
        }
        // Called last, so initViews sees every field assigned and every listener attached.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TrendsDetailFragment>
    {


        @Override
        public TrendsDetailFragment build() {
            // Arguments are attached before the fragment is returned, so they are available by the
            // time onCreate runs.
            TrendsDetailFragment_ fragment_ = new TrendsDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
