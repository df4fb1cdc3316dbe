/*
 * Renders the discover square feed in a RecyclerView: each TrendsResponse in mTrends becomes one
 * card showing author, time, text, like and reply counts and avatar, plus either a square video
 * player with a completion overlay and up to two talent tiles, or a square picture. The public
 * mutators (setData, praise, unPraise, follow, unFollow, showTalent) change the models in mTrends,
 * and all but showTalent call notifyDataSetChanged so the next bind shows the change. Taps on
 * footer views leave the adapter as SquareEvent posts on the default EventBus, keyed by view id
 * and bound position. A video start posts a FollowEvent and records playingPosition. The
 * position-taking methods assume a position inside the current list.
 */
package com.obvotra.module.discover;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.TimeUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.SquareEvent;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.CustomVideoPlayer;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.home.TalentFragmentAdapter;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoverSquareAdapter extends RecyclerView.Adapter<DiscoverSquareAdapter.SquareViewHolder> {

    /**
     * Used to inflate rows, load images and start the talent detail activity.
     */
    private Context mContext;
    /**
     * The adapter's own list; setData copies entries into it, so later changes to the caller's
     * list are not seen here.
     */
    private List<TrendsResponse> mTrends = new ArrayList<>();
    /**
     * Screen width in pixels, used as both width and height, so the picture, video and overlay are
     * full-width squares.
     */
    private int imageSize;
    /**
     * Passed to each holder's TalentFragmentAdapter when the holder is created.
     */
    private BaseFragment mFragment;
    /**
     * -1 until a video starts or is restarted; this class sets it in those two listeners only and
     * never resets it.
     */
    private int playingPosition = -1;

    public DiscoverSquareAdapter(Context context, BaseFragment fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        imageSize = ScreenUtils.getWidth(mContext);
    }

    /**
     * Clears before adding, so trends must not be null or the list is left empty when addAll
     * throws.
     */
    public void setData(List<TrendsResponse> trends) {
        this.mTrends.clear();
        mTrends.addAll(trends);
        notifyDataSetChanged();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Stores the response's talent list on the trend whose id matches. It checks the item at
     * position first and otherwise scans the whole list by id; if nothing matches, nothing
     * changes. No notify is issued, so the talents appear at that row's next bind.
     */
    public void showTalent(int position, Response<TalentOfTrendsResponse> talents) {
        Log.d("squareAdapter", "id: " + talents.getResult().getId() + "|position: " + position);
        if (mTrends.get(position).getId() == talents.getResult().getId()) {
            mTrends.get(position).setTalents(talents.getResult().getTalentList());
            Log.d("SquareAdapter", "**********position:" + position);
            if (talents.getResult().getTalentList() == null) {
                Log.d("SquareAdapter", "ResponseTalentIsNull");
            }
        } else {
            // The list may have shifted; look up the trend by id instead
            for (TrendsResponse trend : mTrends) {
                if (trend.getId() == talents.getResult().getId()) {
                    trend.setTalents(talents.getResult().getTalentList());
                    Log.d("SquareAdapter", "trends id:" + trend.getId() + "|" + talents.getResult().getId());
                    break;
                }
            }
        }
        // This checks the item at position even when the scan updated a different item, and it
        // needs position to be in range.
        if (mTrends.get(position).getTalents() == null) {
            Log.d("SquareAdapter", "mTrendsTalentIsNull");
        }
    }

    /**
     * Adds one to the count on every call, whatever isLike was before; a count of 5 becomes 6.
     */
    public void praise(int position) {
        mTrends.get(position).setIsLike(1);
        mTrends.get(position).setLikeCount(mTrends.get(position).getLikeCount() + 1);
        notifyDataSetChanged();
    }

    /**
     * Subtracts one on every call; a count of 6 becomes 5.
     */
    public void unPraise(int position) {
        mTrends.get(position).setIsLike(0);
        mTrends.get(position).setLikeCount(mTrends.get(position).getLikeCount() - 1);
        notifyDataSetChanged();
    }

    /**
     * A follow value of 1 hides the follow button at bind time.
     */
    public void follow(int position) {
        mTrends.get(position).setFollow(1);
        notifyDataSetChanged();
    }

    public void unFollow(int position) {
        mTrends.get(position).setFollow(0);
        notifyDataSetChanged();
    }

    /**
     * All rows share one layout; video and picture items differ only in which views are visible.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public SquareViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the RecyclerView.
        return new SquareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.discover_square_item, null));
    }

    @Override
    public void onBindViewHolder(final SquareViewHolder holder, final int position) {
        // The holder keeps a single FooterClick, so each bind must refresh its position for
        // recycled holders to report the current row.
        holder.click.setPosition(position);
        // Created on every bind with type 0 and this row's position, and captured by the restart
        // and start listeners below.
        final FollowEvent startEvent = new FollowEvent(0, position);
        final TrendsResponse trends = mTrends.get(position);
        holder.textViewName.setText(trends.getName());
        holder.textViewTime.setText(TimeUtils.progressDate(trends.getCreateTime()));
        holder.textViewContent.setText(trends.getText());
        // A follow value of 1 hides the follow button, and any other value shows it.
        holder.textViewFollow.setVisibility(trends.getFollow() == 1 ? View.GONE : View.VISIBLE);
        holder.textViewPraise.setText("" + trends.getLikeCount());
        holder.textViewPraise.setSelected(trends.getIsLike() == 1);
        holder.textViewComment.setText("" + trends.getReplyCount());
        Utils.loadAvatar(mContext, trends.getPhoto(), holder.imageViewAvatar);
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(trends.getDetailsType()));
        // Only isVideo == 2 takes the video layout; every other value falls through to the picture
        // branch.
        if (trends.getIsVideo() == 2) {
            holder.videoPlayer.setVisibility(View.VISIBLE);
            // setUp runs only when the URL changes, so a rebind of the same item, such as after
            // notifyDataSetChanged, leaves the player's state alone. A new URL also resets the
            // completion flag and hides the overlay.
            if (!TextUtils.equals(holder.videoPlayer.url, AppSettings.constants.getVideoUrlPrefix() + trends.getVideo())) {
                Log.d("squareAdapter", "setUp" + position);
                holder.videoPlayer.setUp(AppSettings.constants.getVideoUrlPrefix() +
                        trends.getVideo(), 0, "");
                Utils.loadImage(mContext, trends.getCover(), holder.videoPlayer.coverImageView, 3);
                Utils.loadImage(mContext, trends.getCover(), holder.videoPlayer.thumbImageView, 3);
                trends.setCompletion(false);
                holder.layoutCompleted.setVisibility(View.GONE);
            }
            // The completion flag lives on the model, so the overlay and the player's completed UI
            // come back when a recycled holder rebinds this item.
            if (trends.isCompletion()) {
                Log.d("squareAdapter", "isCompletion" + position);
                holder.layoutCompleted.setVisibility(View.VISIBLE);
                holder.videoPlayer.changeUiToCompletion();
            } else {
                Log.d("squareAdapter", "noCompletion" + position);
                holder.layoutCompleted.setVisibility(View.GONE);
            }

            // The listeners are replaced on every bind so they capture this bind's holder and
            // trend instead of an earlier one.
            holder.videoPlayer.setOnCompletedListener(new CustomVideoPlayer.OnCompletedListener() {
                @Override
                public void onCompleted() {
                    holder.layoutCompleted.setVisibility(View.VISIBLE);
                    trends.setCompletion(true);
                    // The full rebind sends this item through the isCompletion branch above, which
                    // switches the player to its completion UI.
                    notifyDataSetChanged();
                    Log.d("squareAdapter", "completed >>>>>>>>>>>>>>>>>" + trends.getCreateTime());
                }
            });
            // Restart records the row as playing, starts playback and clears both the overlay and
            // the model flag.
            holder.textViewReStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playingPosition = startEvent.position;
                    holder.videoPlayer.startPlayLogic();
                    holder.layoutCompleted.setVisibility(View.GONE);
                    trends.setCompletion(false);
                }
            });
            // Each start records the row and broadcasts the startEvent created for this bind.
            holder.videoPlayer.setOnStartListener(new CustomVideoPlayer.OnStartListener() {
                @Override
                public void onStart() {
                    playingPosition = startEvent.position;
                    EventBus.getDefault().post(startEvent);
                    Log.d("squareAdapter", "start**********" + startEvent.position);
                }
            });
            // Only the first two talents are shown; with three talents, indexes 0 and 1 get tiles
            // and index 2 is ignored.
            if (trends.getTalents() != null && !trends.getTalents().isEmpty()) {
                holder.layoutTalent.setVisibility(View.VISIBLE);
                Utils.loadImage(mContext, trends.getTalents().get(0).getWorksCover(), holder.imageViewTalent1, "@200h_200w.webp");
                holder.textViewTalent1.setText(trends.getTalents().get(0).getName());
                holder.imageViewTalent1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The talent id goes to the detail screen as a String extra named id.
                        Intent detail = new Intent(mContext, TalentDetailActivity_.class);
                        detail.putExtra("id", "" + trends.getTalents().get(0).getId());
                        mContext.startActivity(detail);
                    }
                });
                // With exactly one talent, the second tile is hidden while the row stays visible.
                if (trends.getTalents().size() > 1) {
                    holder.layoutTalent2.setVisibility(View.VISIBLE);
                    Utils.loadImage(mContext, trends.getTalents().get(1).getWorksCover(), holder.imageViewTalent2, "@200h_200w.webp");
                    holder.textViewTalent2.setText(trends.getTalents().get(1).getName());
                    holder.imageViewTalent2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent detail = new Intent(mContext, TalentDetailActivity_.class);
                            detail.putExtra("id", "" + trends.getTalents().get(1).getId());
                            mContext.startActivity(detail);
                        }
                    });
                } else {
                    holder.layoutTalent2.setVisibility(View.GONE);
                }
            } else {
                // A null or empty talent list hides the whole talent row.
                holder.layoutTalent.setVisibility(View.GONE);
                if (trends.getTalents() == null) {
                    Log.d("squareAdapter", "talentListIsNull");
                } else {
                    Log.d("squareAdapter", "talentListSize: " + trends.getTalents().size());
                }
            }
            Log.d("SquareAdapter", "position: " + position);
            Log.d("SquareAdapter", AppSettings.constants.getVideoUrlPrefix() + trends.getVideo());
        } else {
            // In the picture branch the overlay, player and talent row are hidden, and the cover
            // loads into the content image.
            holder.layoutCompleted.setVisibility(View.GONE);
            holder.videoPlayer.setVisibility(View.GONE);
            holder.layoutTalent.setVisibility(View.GONE);
            Utils.loadImage(mContext, trends.getCover(), holder.imageViewContent, 3);
        }
    }

    @Override
    public int getItemCount() {
        return mTrends.size();
    }

    /**
     * Looks up and caches every row view once per inflation and attaches listeners that do not
     * depend on the bound item.
     */
    class SquareViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewName;
        private TextView textViewTime;
        private TextView textViewFollow;
        private TextView textViewContent;
        private TextView textViewPraise;
        private TextView textViewComment;
        private TextView textViewShare;
        private CircleImageView imageViewAvatar;
        private ImageView imageViewContent;
        private TextView textViewReStart;
        private TextView textViewVideoShare;
        private CustomVideoPlayer videoPlayer;
        private LinearLayout layoutCompleted;
        private TextView textViewTalent1;
        private TextView textViewTalent2;
        private ImageView imageViewTalent1;
        private ImageView imageViewTalent2;
        private LinearLayout layoutDot;
        private List<ImageView> dots;
        private ViewPager viewPager;
        private TalentFragmentAdapter pagerAdapter;
        private LinearLayout layoutTalent;
        private RelativeLayout layoutTalent2;
        private FooterClick click;

        SquareViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.img_discover_square_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_discover_square_name);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_discover_square_time);
            textViewFollow = (TextView) itemView.findViewById(R.id.textView_discover_square_follow);
            imageViewContent = (ImageView) itemView.findViewById(R.id.img_discover_square_picture);
            videoPlayer = (CustomVideoPlayer) itemView.findViewById(R.id.videoPlayer_discover_square);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_discover_square_content);
            textViewFollow = (TextView) itemView.findViewById(R.id.textView_discover_square_follow);
            textViewPraise = (TextView) itemView.findViewById(R.id.textView_follow_praise);
            textViewComment = (TextView) itemView.findViewById(R.id.textView_follow_comment);
            textViewShare = (TextView) itemView.findViewById(R.id.textView_follow_share);
            layoutCompleted = (LinearLayout) itemView.findViewById(R.id.layout_square_completed);
            layoutTalent = (LinearLayout) itemView.findViewById(R.id.layout_square_talent);
            layoutDot = (LinearLayout) itemView.findViewById(R.id.layout_square_talent_dot);
            textViewReStart = (TextView) itemView.findViewById(R.id.textView_square_reStart);
            textViewVideoShare = (TextView) itemView.findViewById(R.id.textView_square_share);

            // Starts empty; onPageSelected works only on whatever dots this list holds.
            dots = new ArrayList<>();
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager_square_talent);
            pagerAdapter = new TalentFragmentAdapter(mFragment);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Enables every dot and then disables the one for the selected page, so the
                // disabled state marks the current page. The bounds check skips pages that have no
                // dot.
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dots.size(); i++) {
                        dots.get(i).setEnabled(true);
                    }
                    if (position < dots.size()) {
                        dots.get(position).setEnabled(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            imageViewTalent1 = (ImageView) itemView.findViewById(R.id.imageView_trends_talent1);
            imageViewTalent2 = (ImageView) itemView.findViewById(R.id.imageView_trends_talent2);
            textViewTalent1 = (TextView) itemView.findViewById(R.id.textView_trends_talent1);
            textViewTalent2 = (TextView) itemView.findViewById(R.id.textView_trends_talent2);
            layoutTalent2 = (RelativeLayout) itemView.findViewById(R.id.layout_trends_talent2);
            // One params object of imageSize by imageSize is shared by all three views, so they
            // keep the same square size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
            imageViewContent.setLayoutParams(layoutParams);
            videoPlayer.setLayoutParams(layoutParams);
            layoutCompleted.setLayoutParams(layoutParams);

            // One listener serves all eight views; the event carries the view id, so subscribers
            // can tell which view was tapped.
            click = new FooterClick();
            textViewPraise.setOnClickListener(click);
            textViewComment.setOnClickListener(click);
            textViewShare.setOnClickListener(click);
            textViewFollow.setOnClickListener(click);
            imageViewAvatar.setOnClickListener(click);
            textViewContent.setOnClickListener(click);
            imageViewContent.setOnClickListener(click);
            textViewVideoShare.setOnClickListener(click);
        }
    }

    /**
     * Turns a tap into a SquareEvent carrying the tapped view's id and the row position last set
     * by onBindViewHolder.
     */
    class FooterClick implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.d("SquareAdapter", "id" + v.getId());
            EventBus.getDefault().post(new SquareEvent(v.getId(), position));
        }
    }
}
