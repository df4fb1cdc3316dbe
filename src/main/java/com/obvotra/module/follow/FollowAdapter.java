/*
 * Feeds a RecyclerView of trend items from a list the adapter owns. Rows show either a cover image
 * or a video player with a replay overlay and up to two talent thumbnails. Per-row state lives on
 * the TrendsResponse objects (like state, completion flag, talents), and every bind rebuilds the
 * row from those objects, so a notifyDataSetChanged restores it. Row clicks and video starts leave
 * the adapter only as FollowEvent posts on the default EventBus, carrying a view id (or 0) and the
 * bound position. The presenter's results come back through setData, showTalent, praise and
 * unPraise, which mutate items by position.
 */
package com.obvotra.module.follow;

import android.content.Context;
import android.content.Intent;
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
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.home.CustomVideoPlayer;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list. setData copies references into it, so later changes to the caller's
     * list object don't change what is shown.
     */
    private List<TrendsResponse> mData = new ArrayList<>();
    private Context mContext;
    /**
     * The value from ScreenUtils.getWidth, used as both width and height of the content views so
     * they are square.
     */
    private int imageSize;
    /**
     * -1 until some video is started or restarted. After that it holds the position captured when
     * that row was bound.
     */
    private int playingPosition = -1;

    public FollowAdapter(Context context) {
        mContext = context;
        imageSize = ScreenUtils.getWidth(mContext);
    }

    /**
     * Replaces all items and redraws every row. Passing null makes ArrayList.addAll throw, and the
     * old items are already cleared by then.
     */
    public void setData(List<TrendsResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Stores the talents from a response on the matching trend. It tries the row at position
     * first, and if the ids differ it scans the whole list, where the first match wins. No notify
     * call is made, so the talents appear when the row is next bound. A position outside the list
     * throws.
     */
    public void showTalent(int position, Response<TalentOfTrendsResponse> talents) {
        Log.e("followAdapter", "id: " + talents.getResult().getId() + "|position: " + position);
        // Fast path: the response belongs to the row that asked for it.
        if (mData.get(position).getId() == talents.getResult().getId()) {
            mData.get(position).setTalents(talents.getResult().getTalentList());
            Log.e("followAdapter", "**********position:" + position);
            if (talents.getResult().getTalentList() == null) {
                Log.e("followAdapter", "ResponseTalentIsNull");
            }
        } else {
            // the list may have changed since the request; look the trend up by id
            for (TrendsResponse trend : mData) {
                if (trend.getId() == talents.getResult().getId()) {
                    trend.setTalents(talents.getResult().getTalentList());
                    Log.e("followAdapter", "trends id:" + trend.getId() + "|" + talents.getResult().getId());
                    break;
                }
            }
        }
        // This checks the row at position, which may not be the trend updated by the scan above.
        if (mData.get(position).getTalents() == null) {
            Log.e("followAdapter", "mTrendsTalentIsNull");
        }
    }

    /**
     * Optimistic like. Example: likeCount 5 with isLike 0 becomes 6 with isLike 1, and the rebind
     * marks textViewPraise selected.
     */
    public void praise(int position) {
        mData.get(position).setIsLike(1);
        mData.get(position).setLikeCount(mData.get(position).getLikeCount() + 1);
        notifyDataSetChanged();
    }

    /**
     * Reverses praise. The count is decremented as is, with no check against zero.
     */
    public void unPraise(int position) {
        mData.get(position).setIsLike(0);
        mData.get(position).setLikeCount(mData.get(position).getLikeCount() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so onCreateViewHolder inflates the picture layout for each
        // row.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type outside 0 to 2 leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new PictureViewHolder(LayoutInflater.from(mContext).inflate(R.layout.follow_picture_item, parent, false));
                break;
            case 1:
                viewHolder = new AnnunciationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.follow_annunciation_item, parent, false));
                break;
            case 2:
                viewHolder = new TalentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.follow_talent_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PictureViewHolder) {
            // Built per bind with clickId 0 and this position. The start listener posts it, and
            // the restart click reads its position.
            final FollowEvent startEvent = new FollowEvent(0, position);
            // Captured by the listeners below, so callbacks update this trend even after the
            // holder is rebound to another row.
            final TrendsResponse trends = mData.get(position);
            ((PictureViewHolder) holder).click.setPosition(position);
            ((PictureViewHolder) holder).textViewName.setText(trends.getName());
            ((PictureViewHolder) holder).textViewTime.setText(TimeUtils.progressDate(trends.getCreateTime()));
            ((PictureViewHolder) holder).textViewContent.setText(trends.getText());
            ((PictureViewHolder) holder).textViewPraise.setText("" + trends.getLikeCount());
            ((PictureViewHolder) holder).textViewPraise.setSelected(trends.getIsLike() == 1);
            ((PictureViewHolder) holder).textViewComment.setText("" + trends.getReplyCount());
            // The detail type picks the badge icon drawn on the avatar.
            Utils.loadAvatar(mContext, trends.getPhoto(), ((PictureViewHolder) holder).imageViewAvatar);
            ((PictureViewHolder) holder).imageViewAvatar.setRightIcon(Utils.getResourceByType(trends.getDetailsType()));
            // isVideo 2 selects the video layout. Any other value takes the image branch at the
            // end.
            if (trends.getIsVideo() == 2) {
                ((PictureViewHolder) holder).videoPlayer.setVisibility(View.VISIBLE);
                //判断是否是当前位置视频  是 就不重新设置url
                if (!TextUtils.equals(((PictureViewHolder) holder).videoPlayer.url, AppSettings.constants.getVideoUrlPrefix() + trends.getVideo())) {
                    // Reached when the holder is new or was recycled from a row with another video
                    // URL. The player is set up again, both cover views are reloaded and the
                    // completion state is reset.
                    Log.d("followAdapter", "setUp" + position);
                    //设置video url
                    ((PictureViewHolder) holder).videoPlayer.setUp(AppSettings.constants.getVideoUrlPrefix() + trends.getVideo(), 0, "");
                    Utils.loadImage(mContext, trends.getCover(), ((PictureViewHolder) holder).videoPlayer.coverImageView, 3);
                    Utils.loadImage(mContext, trends.getCover(), ((PictureViewHolder) holder).videoPlayer.thumbImageView, 3);
                    // A fresh setup starts unplayed, so the replay overlay must not show for it.
                    trends.setCompletion(false);
                    ((PictureViewHolder) holder).layoutCompleted.setVisibility(View.GONE);
                }
                // The completion flag is kept on the trend, not the holder, so a rebind after any
                // notifyDataSetChanged (a like, for example) shows the overlay and completion UI
                // again.
                if (trends.isCompletion()) {
                    Log.e("followAdapter", "isCompletion" + position);
                    ((PictureViewHolder) holder).layoutCompleted.setVisibility(View.VISIBLE);
                    ((PictureViewHolder) holder).videoPlayer.changeUiToCompletion();
                } else {
                    Log.e("followAdapter", "noCompletion" + position);
                    ((PictureViewHolder) holder).layoutCompleted.setVisibility(View.GONE);
                }
                ((PictureViewHolder) holder).videoPlayer.setOnCompletedListener(new CustomVideoPlayer.OnCompletedListener() {
                    @Override
                    public void onCompleted() {
                        ((PictureViewHolder) holder).layoutCompleted.setVisibility(View.VISIBLE);
                        // Saving the flag and rebinding makes the overlay survive later binds. The
                        // rebind then passes through the isCompletion branch above.
                        trends.setCompletion(true);
                        notifyDataSetChanged();
                        Log.e("followAdapter", "completed >>>>>>>>>>>>>>>>>");
                    }
                });
                ((PictureViewHolder) holder).textViewReStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PictureViewHolder) holder).videoPlayer.startPlayLogic();
                        ((PictureViewHolder) holder).layoutCompleted.setVisibility(View.GONE);
                        trends.setCompletion(false);
                        // A restart counts as playing. playingPosition is set here directly, with
                        // no event posted by this listener.
                        playingPosition = startEvent.position;
                    }
                });
                ((PictureViewHolder) holder).videoPlayer.setOnStartListener(new CustomVideoPlayer.OnStartListener() {
                    @Override
                    public void onStart() {
                        // clickId 0 lets a subscriber tell a playback start apart from the footer
                        // clicks, which carry view ids.
                        EventBus.getDefault().post(startEvent);
                        playingPosition = startEvent.position;
                        Log.e("followAdapter", "start**********" + startEvent.position);
                    }
                });
                // The talent strip shows only for a non-empty list with both AppSettings flags
                // true. Null and empty lists are logged apart.
                if (trends.getTalents() == null || trends.getTalents().isEmpty() || !AppSettings.hasTalent || !AppSettings.hasVideo) {
                    ((PictureViewHolder) holder).layoutTalent.setVisibility(View.GONE);
                    if (trends.getTalents() == null) {
                        Log.e("followAdapter", "talentListIsNull");
                    } else {
                        Log.e("followAdapter", "talentListSize: " + trends.getTalents().size());
                    }
                } else {
                    ((PictureViewHolder) holder).layoutTalent.setVisibility(View.VISIBLE);
                    // The first talent always fills slot one when the strip is visible.
                    Utils.loadImage(mContext, trends.getTalents().get(0).getWorksCover(), ((PictureViewHolder) holder).imageViewTalent1, "@200h_200w.webp");
                    ((PictureViewHolder) holder).textViewTalent1.setText(trends.getTalents().get(0).getName());
                    (((PictureViewHolder) holder).imageViewTalent1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the talent list at click time, so a list replaced by
                            // showTalent after binding decides the id sent. The id is passed as a
                            // String extra.
                            Intent detail = new Intent(mContext, TalentDetailActivity_.class);
                            detail.putExtra("id", "" + trends.getTalents().get(0).getId());
                            mContext.startActivity(detail);
                        }
                    });
                    // The second slot shows only with two or more talents. Example: three talents
                    // show the first two, and one talent hides layoutTalent2.
                    if (trends.getTalents().size() > 1) {
                        ((PictureViewHolder) holder).layoutTalent2.setVisibility(View.VISIBLE);
                        Utils.loadImage(mContext, trends.getTalents().get(1).getWorksCover(), ((PictureViewHolder) holder).imageViewTalent2, "@200h_200w.webp");
                        ((PictureViewHolder) holder).textViewTalent2.setText(trends.getTalents().get(1).getName());
                        (((PictureViewHolder) holder).imageViewTalent2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent detail = new Intent(mContext, TalentDetailActivity_.class);
                                detail.putExtra("id", "" + trends.getTalents().get(1).getId());
                                mContext.startActivity(detail);
                            }
                        });
                    } else {
                        ((PictureViewHolder) holder).layoutTalent2.setVisibility(View.GONE);
                    }
                }
            } else {
                ((PictureViewHolder) holder).layoutCompleted.setVisibility(View.GONE);
                ((PictureViewHolder) holder).videoPlayer.setVisibility(View.GONE);
                ((PictureViewHolder) holder).layoutTalent.setVisibility(View.GONE);
                // Image rows hide every video-only view, since a recycled holder may carry them
                // from a video row.
                Utils.loadImage(mContext, trends.getCover(), ((PictureViewHolder) holder).imageViewContent, 3);
            }
        } else if (holder instanceof TalentViewHolder) {
            ((TalentViewHolder) holder).imageViewAvatar.setRightIcon(R.mipmap.me_authentication_red);
        } else if (holder instanceof AnnunciationViewHolder) {
            ((AnnunciationViewHolder) holder).imageViewAvatar.setRightIcon(R.mipmap.me_authentication_red);
        }
    }

    @Override
    public int getItemCount() {
        // One row per trend.
        return mData.size();
    }

    /**
     * Looks up all views once and wires one FooterClick to the footer, content and avatar views.
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewType;
        private TextView textViewTime;
        private ImageView imageViewContent;
        private CustomVideoPlayer videoPlayer;
        private TextView textViewContent;
        private TextView textViewPraise;
        private TextView textViewComment;
        private TextView textViewShare;
        /**
         * Replay overlay shown over the player when a video has finished.
         */
        private LinearLayout layoutCompleted;
        private LinearLayout layoutTalent;
        private TextView textViewReStart;
        private TextView textViewVideoShare;

        private ImageView imageViewTalent1;
        private ImageView imageViewTalent2;
        private TextView textViewTalent1;
        private TextView textViewTalent2;
        private RelativeLayout layoutTalent2;
        /**
         * Shared by all clickable views of this holder. onBindViewHolder updates its position on
         * every bind.
         */
        private FooterClick click;

        PictureViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.img_follow_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_follow_name);
            textViewType = (TextView) itemView.findViewById(R.id.textView_follow_type);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_follow_time);
            imageViewContent = (ImageView) itemView.findViewById(R.id.img_follow_picture);
            videoPlayer = (CustomVideoPlayer) itemView.findViewById(R.id.videoPlayer_follow_picture);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_follow_content);
            textViewPraise = (TextView) itemView.findViewById(R.id.textView_follow_praise);
            textViewComment = (TextView) itemView.findViewById(R.id.textView_follow_comment);
            textViewShare = (TextView) itemView.findViewById(R.id.textView_follow_share);

            layoutCompleted = (LinearLayout) itemView.findViewById(R.id.layout_square_completed);
            layoutTalent = (LinearLayout) itemView.findViewById(R.id.layout_square_talent);
            textViewReStart = (TextView) itemView.findViewById(R.id.textView_square_reStart);
            textViewVideoShare = (TextView) itemView.findViewById(R.id.textView_square_share);

            imageViewTalent1 = (ImageView) itemView.findViewById(R.id.imageView_trends_talent1);
            imageViewTalent2 = (ImageView) itemView.findViewById(R.id.imageView_trends_talent2);
            textViewTalent1 = (TextView) itemView.findViewById(R.id.textView_trends_talent1);
            textViewTalent2 = (TextView) itemView.findViewById(R.id.textView_trends_talent2);
            layoutTalent2 = (RelativeLayout) itemView.findViewById(R.id.layout_trends_talent2);

            // The event carries the clicked view's id, so one listener can serve seven views.
            click = new FooterClick();
            textViewPraise.setOnClickListener(click);
            textViewComment.setOnClickListener(click);
            textViewShare.setOnClickListener(click);
            textViewVideoShare.setOnClickListener(click);
            imageViewContent.setOnClickListener(click);
            textViewContent.setOnClickListener(click);
            imageViewAvatar.setOnClickListener(click);

            // One square LayoutParams for the image, the player and the overlay, so the overlay
            // covers the player exactly. This assumes these views sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
            imageViewContent.setLayoutParams(layoutParams);
            videoPlayer.setLayoutParams(layoutParams);
            layoutCompleted.setLayoutParams(layoutParams);
        }
    }

    /**
     * Turns a click into a FollowEvent instead of handling it here, leaving the action to the
     * EventBus subscriber.
     */
    class FooterClick implements View.OnClickListener {
        /**
         * 0 until the first bind sets it.
         */
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // View ids come from R.id, so the receiver matches clickId against those constants.
            EventBus.getDefault().post(new FollowEvent(v.getId(), position));
        }
    }

    /**
     * Binding sets only the avatar badge. The other fields are looked up but not filled here.
     */
    class TalentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewType;
        private TextView textViewTime;
        private ImageView imageViewContent;
        private TextView textViewContent;
        private TextView textViewTitle;
        private TextView textViewPrice;

        TalentViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.img_follow_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_follow_name);
            textViewType = (TextView) itemView.findViewById(R.id.textView_follow_type);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_follow_time);
            imageViewContent = (ImageView) itemView.findViewById(R.id.img_follow_picture);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_follow_content);

            textViewTitle = (TextView) itemView.findViewById(R.id.textView_follow_title);
            textViewPrice = (TextView) itemView.findViewById(R.id.textView_follow_price);
        }
    }

    /**
     * Like TalentViewHolder, with an address field in place of a price.
     */
    class AnnunciationViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewType;
        private TextView textViewTime;
        private ImageView imageViewContent;
        private TextView textViewContent;
        private TextView textViewTitle;
        private TextView textViewAddr;

        AnnunciationViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.img_follow_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_follow_name);
            textViewType = (TextView) itemView.findViewById(R.id.textView_follow_type);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_follow_time);
            imageViewContent = (ImageView) itemView.findViewById(R.id.img_follow_picture);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_follow_content);

            textViewTitle = (TextView) itemView.findViewById(R.id.textView_follow_title);
            textViewAddr = (TextView) itemView.findViewById(R.id.textView_follow_addr);
        }
    }
}
