/*
 * Binds a list of trends, each shown as a picture or as a video with up to two linked talents, and
 * turns row clicks into EventBus FollowEvents that carry the clicked view id and row position. A
 * video row keeps its player across rebinds. It chooses between a recently cached local file and
 * the network URL, and keeps a completion flag on each trend so the replay overlay survives
 * recycling. Starting a video posts a FollowEvent with id 0 and records playingPosition.
 * showTalent, praise and unPraise change items already in the list, and praise and unPraise rebind
 * every row afterwards.
 */
package com.obvotra.module.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.CustomVideoPlayer;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyTrendsAdapter extends RecyclerView.Adapter<MyTrendsAdapter.TrendsViewHolder> {
    private Context mContext;
    /**
     * The adapter's own copy of the items. setData replaces its contents, so later changes to the
     * caller's list are not seen here.
     */
    private List<TrendsResponse> mData = new ArrayList<>();

    /**
     * When true, the last row ends with a 60dp spacer; when false, the last row has no divider.
     */
    private boolean showBlank;

    /**
     * Row of the video most recently started or restarted. It is -1 until a video starts and is
     * not reset when playback ends.
     */
    private int playingPosition = -1;

    public MyTrendsAdapter(Context context, boolean showBlank) {
        this.mContext = context;
        this.showBlank = showBlank;
    }

    /**
     * Clears and refills the list in place, then rebinds every row.
     */
    public void setData(List<TrendsResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public int getPlayingPosition(){
        return playingPosition;
    }

    /**
     * The position may be stale if the list changed while talents were loading, so the trend there
     * is first checked by id. If the id differs or the position is past the end, the first trend
     * with a matching id gets the talents; if none matches, nothing changes. No refresh is
     * triggered, so the talents appear on the row's next bind.
     */
    public void showTalent(int position, Response<TalentOfTrendsResponse> talents) {
        if (position >= mData.size() || mData.get(position).getId() != talents.getResult().getId()) {
            for (TrendsResponse trendsResponse : mData) {
                if (trendsResponse.getId() == talents.getResult().getId()) {
                    trendsResponse.setTalents(talents.getResult().getTalentList());
                    break;
                }
            }
        } else {
            mData.get(position).setTalents(talents.getResult().getTalentList());
        }
    }

    /**
     * Updates the local like state without waiting for a server reply: a count of 5 becomes 6 and
     * isLike becomes 1. The full rebind leaves a playing video alone, because onBindViewHolder
     * sets a player up again only when its URL changed.
     */
    public void praise(int position) {
        mData.get(position).setIsLike(1);
        mData.get(position).setLikeCount(mData.get(position).getLikeCount() + 1);

        notifyDataSetChanged();
    }

    /**
     * The reverse of praise: isLike becomes 0 and the count drops by one, for example from 6 to 5,
     * with no lower limit at zero.
     */
    public void unPraise(int position) {
        mData.get(position).setIsLike(0);
        mData.get(position).setLikeCount(mData.get(position).getLikeCount() - 1);

        notifyDataSetChanged();
    }

    @Override
    public TrendsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new TrendsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_trends_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrendsViewHolder holder, int position) {
        // Holders are recycled, so the holder's single click listener is pointed at this row on
        // every bind.
        holder.click.setPosition(position);
        // Id 0 stands in for a view id in the event posted when this row's video starts.
        FollowEvent startEvent = new FollowEvent(0, position);
        TrendsResponse trends = mData.get(position);

        holder.textViewContent.setText(trends.getText());
        holder.textViewPraise.setText("" + trends.getLikeCount());
        holder.textViewPraise.setSelected(trends.getIsLike() == 1);
        holder.textViewComment.setText("" + trends.getReplyCount());

        // An isVideo value of 2 selects the video layout; any other value is shown as a picture.
        if (trends.getIsVideo() == 2) {
            holder.videoPlayer.setVisibility(View.VISIBLE);

            // The player is set up again only when its url differs from both the network URL and
            // this trend's cached local file, so rebinding the same video keeps its state.
            Uri uri = AppSettings.videoInfo.get("" + trends.getId());
            if (!TextUtils.equals(holder.videoPlayer.url, AppSettings.constants.getVideoUrlPrefix() + trends.getVideo())
                    && (uri == null || !TextUtils.equals(holder.videoPlayer.url, uri.toString()))) {
                try {
                    String videoUrl;
                    // The local file is used only for a trend created less than 1800000 ms (30
                    // minutes) ago whose cached URI points to an existing file. A trend created 10
                    // minutes ago with its file present plays locally; one created 40 minutes ago
                    // plays from the network. new File(URI) accepts only absolute file: URIs.
                    if (System.currentTimeMillis() - StringUtils.dateString2Date(trends.getCreateTime()).getTime() < 1800000
                            && uri != null && new File(new URI(uri.toString())).exists()) {
                        videoUrl = uri.toString();
                        Log.i("MyTrends", "本地：" + videoUrl);
                    } else {
                        videoUrl = AppSettings.constants.getVideoUrlPrefix() + trends.getVideo();
                        Log.i("MyTrends", "网络：" + videoUrl);
                    }

                    holder.videoPlayer.setUp(videoUrl, 0, "");
                    Utils.loadImage(mContext, trends.getCover(), holder.videoPlayer.coverImageView, 3);
                    Utils.loadImage(mContext, trends.getCover(), holder.videoPlayer.thumbImageView, 3);

                    // Loading a video clears this trend's completion flag, so the newly set-up
                    // player starts without the replay overlay.
                    trends.setCompletion(false);
                    holder.layoutCompleted.setVisibility(View.GONE);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            // The flag lives on the trend rather than the holder, so a recycled row shows the
            // overlay only for the trend whose video finished.
            if (trends.isCompletion()) {
                holder.layoutCompleted.setVisibility(View.VISIBLE);
                holder.videoPlayer.changeUiToCompletion();
            } else {
                holder.layoutCompleted.setVisibility(View.GONE);
            }

            // The listeners are replaced on every bind so they capture this row's holder, trend
            // and start event.
            holder.videoPlayer.setOnCompletedListener(new CustomVideoPlayer.OnCompletedListener() {
                @Override
                public void onCompleted() {
                    holder.layoutCompleted.setVisibility(View.VISIBLE);
                    trends.setCompletion(true);
                    // Rebinding applies the stored flag through the completion check above on
                    // every row.
                    MyTrendsAdapter.this.notifyDataSetChanged();
                }
            });
            holder.textViewReStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A replay records playingPosition here, in addition to the start listener.
                    holder.videoPlayer.startPlayLogic();
                    holder.layoutCompleted.setVisibility(View.GONE);
                    trends.setCompletion(false);
                    playingPosition = startEvent.position;
                }
            });
            holder.videoPlayer.setOnStartListener(new CustomVideoPlayer.OnStartListener() {
                @Override
                public void onStart() {
                    // Posts this row's id-0 event and records its position, both as captured at
                    // the row's last bind.
                    EventBus.getDefault().post(startEvent);
                    playingPosition = startEvent.position;
                }
            });

            // Talents are shown only when the trend has at least one and both hasTalent and
            // hasVideo are set; at most the first two are shown.
            if (trends.getTalents() != null && !trends.getTalents().isEmpty() && AppSettings.hasTalent && AppSettings.hasVideo) {
                holder.layoutTalent.setVisibility(View.VISIBLE);
                Utils.loadImage(mContext, trends.getTalents().get(0).getWorksCover(), holder.imageViewTalent1, "@200h_200w.webp");
                holder.textViewTalent1.setText(trends.getTalents().get(0).getName());
                holder.imageViewTalent1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent detail = new Intent(mContext, TalentDetailActivity_.class);
                        detail.putExtra("id", "" + trends.getTalents().get(0).getId());
                        mContext.startActivity(detail);
                    }
                });

                // With a single talent the second slot is hidden, so a recycled holder does not
                // keep a second talent from an earlier trend.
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
                holder.layoutTalent.setVisibility(View.GONE);
            }
        } else {
            holder.videoPlayer.setVisibility(View.GONE);
            holder.layoutCompleted.setVisibility(View.GONE);
            holder.layoutTalent.setVisibility(View.GONE);

            Utils.loadImage(mContext, trends.getCover(), holder.imageViewContent, 3);
        }

        // The divider is set on each bind because a holder can move between the last row and the
        // others; every row except the last gets a 10dp divider.
        if (position == mData.size() - 1) {
            if (showBlank) {
                holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 60)));
                holder.cuttingLine.setVisibility(View.VISIBLE);
            } else {
                holder.cuttingLine.setVisibility(View.GONE);
            }
        } else {
            holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
            holder.cuttingLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TrendsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewContent;
        private CustomVideoPlayer videoPlayer;
        private TextView textViewContent;
        private TextView textViewPraise;
        private TextView textViewComment;
        private TextView textViewShare;
        private LinearLayout layoutCompleted;
        private LinearLayout layoutTalent;
        private RelativeLayout layoutTalent2;
        private TextView textViewReStart;
        private TextView textViewVideoShare;
        private ImageView imageViewTalent1;
        private TextView textViewTalent1;
        private ImageView imageViewTalent2;
        private TextView textViewTalent2;

        private FooterClick click;

        private View cuttingLine;

        TrendsViewHolder(View itemView) {
            super(itemView);
            imageViewContent = itemView.findViewById(R.id.img_my_trends_picture);
            videoPlayer = itemView.findViewById(R.id.videoPlayer_my_trends_picture);
            textViewContent = itemView.findViewById(R.id.textView_my_trends_content);
            textViewPraise = itemView.findViewById(R.id.textView_follow_praise);
            textViewComment = itemView.findViewById(R.id.textView_follow_comment);
            textViewShare = itemView.findViewById(R.id.textView_follow_share);
            cuttingLine = itemView.findViewById(R.id.view_my_trends_cuttingLine);
            layoutCompleted = itemView.findViewById(R.id.layout_my_trends_completed);
            layoutTalent = itemView.findViewById(R.id.layout_my_trends_talent);
            textViewReStart = itemView.findViewById(R.id.textView_my_trends_reStart);
            textViewVideoShare = itemView.findViewById(R.id.textView_my_trends_share);
            imageViewTalent1 = itemView.findViewById(R.id.imageView_my_trends_talent1);
            imageViewTalent2 = itemView.findViewById(R.id.imageView_my_trends_talent2);
            textViewTalent1 = itemView.findViewById(R.id.textView_my_trends_talent1);
            textViewTalent2 = itemView.findViewById(R.id.textView_my_trends_talent2);
            layoutTalent2 = itemView.findViewById(R.id.layout_my_trends_talent2);

            // One square LayoutParams, AppSettings.width on each side, is shared by the picture,
            // the player and the overlay, so all three have the same size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppSettings.width, AppSettings.width);
            imageViewContent.setLayoutParams(layoutParams);
            videoPlayer.setLayoutParams(layoutParams);
            layoutCompleted.setLayoutParams(layoutParams);

            // One listener per holder serves all six clickable views. It posts the clicked view's
            // id, so receivers tell the buttons apart by that id.
            click = new FooterClick();
            textViewPraise.setOnClickListener(click);
            textViewComment.setOnClickListener(click);
            textViewShare.setOnClickListener(click);
            textViewVideoShare.setOnClickListener(click);
            imageViewContent.setOnClickListener(click);
            textViewContent.setOnClickListener(click);
        }
    }

    /**
     * Posts a FollowEvent with the clicked view's id and the position set at the last bind.
     */
    class FooterClick implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));
        }
    }
}
