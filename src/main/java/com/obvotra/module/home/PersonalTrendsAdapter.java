/*
 * Shows a person's trends as feed rows that hold either a picture or a video player, with like and
 * reply counts and, for video rows, up to two linked talents. setData replaces the list, and
 * showTalent, praise and unPraise patch it in place. Clicks on row controls are posted on EventBus
 * as FollowEvents carrying the view id and the row position. The video start and restart paths
 * record the playing row in playingPosition. Completion state is kept in each TrendsResponse, so
 * it survives view recycling.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsDetailResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalTrendsAdapter extends RecyclerView.Adapter<PersonalTrendsAdapter.TrendsViewHolder> {

    /**
     * Rows are read from this list by position, so positions passed to showTalent, praise and
     * unPraise must be in range or get throws IndexOutOfBoundsException.
     */
    private List<TrendsResponse> mData = new ArrayList<>();
    private Context mContext;
    /**
     * When true, the last row keeps a 60dp blank spacer below it instead of hiding its divider.
     */
    private boolean showBlank;

    /**
     * Stays -1 until a video row starts. After that it holds the position of the row whose player
     * last started or was restarted.
     */
    private int playingPosition = -1;

    public PersonalTrendsAdapter(Context context, boolean showBlank) {
        mContext = context;
        this.showBlank = showBlank;
    }

    public void setData(List<TrendsResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Attaches the talent list to the trend whose id matches the response. The row at position is
     * checked first; if its id differs, the whole list is searched and the first match takes the
     * talents. If nothing matches, nothing changes. No notify call follows, so the talents appear
     * the next time that row is bound.
     */
    public void showTalent(int position, Response<TalentOfTrendsResponse> talents) {
        if (mData.get(position).getId() != talents.getResult().getId()) {
            for (TrendsResponse trend : mData) {
                if (trend.getId() != talents.getResult().getId()) {
                    continue;
                }
                trend.setTalents(talents.getResult().getTalentList());
                return;
            }
        } else {
            mData.get(position).setTalents(talents.getResult().getTalentList());
        }
    }

    /**
     * Marks the row as liked, raises its count by one (4 becomes 5), and redraws the whole list.
     */
    public void praise(int position) {
        mData.get(position).setIsLike(1);
        mData.get(position).setLikeCount(mData.get(position).getLikeCount() + 1);
        notifyDataSetChanged();
    }

    /**
     * Clears the liked flag and lowers the count by one. There is no lower bound, so a count of 0
     * becomes -1.
     */
    public void unPraise(int position) {
        mData.get(position).setIsLike(0);
        mData.get(position).setLikeCount(mData.get(position).getLikeCount() - 1);
        notifyDataSetChanged();
    }

    @Override
    public TrendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrendsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.follow_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrendsViewHolder holder, int position) {
        // The holder's click listener is reused across recycles, so its position must be refreshed
        // on every bind.
        holder.click.setPosition(position);
        // A new event is created on each bind with id 0 and this row's position. The start and
        // restart callbacks below capture it, so they report the position the row had when it was
        // bound.
        final FollowEvent startEvent = new FollowEvent(0, position);
        final TrendsResponse trends = mData.get(position);
        holder.textViewName.setText(trends.getName());
        holder.textViewTime.setText(TimeUtils.progressDate(trends.getCreateTime()));
        holder.textViewContent.setText(trends.getText());
        holder.textViewPraise.setText(trends.getLikeCount() + "");
        // The praise button is selected when getIsLike() returns 1.
        holder.textViewPraise.setSelected(trends.getIsLike() == 1);
        holder.textViewComment.setText(trends.getReplyCount() + "");

        Utils.loadAvatar(mContext, trends.getPhoto(), holder.imageViewAvatar);
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(trends.getDetailsType()));

        // Rows whose getIsVideo() returns 2 use the player; any other value shows the still
        // picture.
        if (trends.getIsVideo() == 2) {
            holder.videoPlayer.setVisibility(View.VISIBLE);
            // setUp runs only when the player's url differs from this row's full video address
            // (prefix plus path), so rebinding the same row keeps the player's state. When a
            // recycled holder receives a different video, the new url triggers setUp, loads new
            // cover images, and resets the completion flag and overlay.
            if (!TextUtils.equals(holder.videoPlayer.url, AppSettings.constants.getVideoUrlPrefix() + trends.getVideo())) {
                holder.videoPlayer.setUp(AppSettings.constants.getVideoUrlPrefix() + trends.getVideo(), 0, "");
                Utils.loadImage(mContext, trends.getCover(), holder.videoPlayer.coverImageView, 3);
                Utils.loadImage(mContext, trends.getCover(), holder.videoPlayer.thumbImageView, 3);

                trends.setCompletion(false);
                holder.layoutCompleted.setVisibility(View.GONE);
            }
            // The stored completion flag brings back the replay overlay and the player's completed
            // UI when a finished video row is bound again.
            if (trends.isCompletion()) {
                holder.layoutCompleted.setVisibility(View.VISIBLE);
                holder.videoPlayer.changeUiToCompletion();
            } else {
                holder.layoutCompleted.setVisibility(View.GONE);
            }

            // When playback finishes, the overlay is shown and the flag is saved in the model. The
            // list is then redrawn, so the binding above reproduces the completed state.
            holder.videoPlayer.setOnCompletedListener(new CustomVideoPlayer.OnCompletedListener() {

                @Override
                public void onCompleted() {
                    holder.layoutCompleted.setVisibility(View.VISIBLE);
                    trends.setCompletion(true);
                    notifyDataSetChanged();
                }
            });

            // Restart replays the video, hides the overlay, clears the stored flag and records
            // this row as playing, without posting the start event.
            holder.textViewReStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.videoPlayer.startPlayLogic();
                    holder.layoutCompleted.setVisibility(View.GONE);
                    trends.setCompletion(false);
                    playingPosition = startEvent.position;
                }
            });

            // Each start posts the captured start event and then records this row as the playing
            // one.
            holder.videoPlayer.setOnStartListener(new CustomVideoPlayer.OnStartListener() {
                @Override
                public void onStart() {
                    EventBus.getDefault().post(startEvent);
                    playingPosition = startEvent.position;
                }
            });

            // The talent strip needs a non-empty talent list and both AppSettings flags; if any is
            // missing, the strip is hidden.
            if (trends.getTalents() == null || trends.getTalents().isEmpty() || !AppSettings.hasTalent || !AppSettings.hasVideo) {
                holder.layoutTalent.setVisibility(View.GONE);
            } else {
                holder.layoutTalent.setVisibility(View.VISIBLE);
                // Entries are cast to TrendsDetailResponse.Talent, so any other element type
                // throws ClassCastException during binding.
                Utils.loadImage(mContext, ((TrendsDetailResponse.Talent) trends.getTalents().get(0)).getWorksCover(), holder.imageViewTalent1, "@200h_200w.webp");
                holder.textViewTalent1.setText(((TrendsDetailResponse.Talent) trends.getTalents().get(0)).getName());
                holder.imageViewTalent1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the talent detail screen, passing the talent id as a String extra
                        // under "id".
                        Intent intent = new Intent(mContext, TalentDetailActivity_.class);
                        intent.putExtra("id", ((TrendsDetailResponse.Talent) trends.getTalents().get(0)).getId() + "");
                        mContext.startActivity(intent);
                    }
                });
                // The second talent card appears only when there are at least two talents; entries
                // beyond the second are not shown.
                if (trends.getTalents().size() > 1) {
                    holder.layoutTalent2.setVisibility(View.VISIBLE);
                    Utils.loadImage(mContext, ((TrendsDetailResponse.Talent) trends.getTalents().get(1)).getWorksCover(), holder.imageViewTalent2, "@200h_200w.webp");
                    holder.textViewTalent2.setText(((TrendsDetailResponse.Talent) trends.getTalents().get(1)).getName());
                    holder.imageViewTalent2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, TalentDetailActivity_.class);
                            intent.putExtra("id", ((TrendsDetailResponse.Talent) trends.getTalents().get(1)).getId() + "");
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    holder.layoutTalent2.setVisibility(View.GONE);
                }
            }

        } else {
            // Picture rows hide the player, overlay and talent strip, which a recycled video
            // holder may have left visible.
            holder.videoPlayer.setVisibility(View.GONE);
            holder.layoutCompleted.setVisibility(View.GONE);
            holder.layoutTalent.setVisibility(View.GONE);
            Utils.loadImage(mContext, trends.getCover(), holder.imageViewContent, 3);
        }

        // The last row gets a 60dp blank spacer when showBlank is set and no divider otherwise;
        // every other row gets a 10dp divider. Layout params are set on every bind because the
        // holder may last have shown a row of the other kind.
        if (position == mData.size() - 1) {
            if (showBlank) {
                holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 60)));
                holder.cuttingLine.setVisibility(View.VISIBLE);
            } else {
                holder.cuttingLine.setVisibility(View.GONE);
            }
        } else {
            holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
            holder.cuttingLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TrendsViewHolder extends RecyclerView.ViewHolder {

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
        private View cuttingLine;
        private LinearLayout layoutCompleted;
        private LinearLayout layoutTalent;
        private TextView textViewReStart;
        private TextView textViewVideoShare;

        private ImageView imageViewTalent1;
        private ImageView imageViewTalent2;
        private TextView textViewTalent1;
        private TextView textViewTalent2;
        private RelativeLayout layoutTalent2;

        private FooterClick click;

        TrendsViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = itemView.findViewById(R.id.img_follow_avatar);
            textViewName = itemView.findViewById(R.id.textView_follow_name);
            textViewType = itemView.findViewById(R.id.textView_follow_type);
            textViewTime = itemView.findViewById(R.id.textView_follow_time);
            imageViewContent = itemView.findViewById(R.id.img_follow_picture);
            videoPlayer = itemView.findViewById(R.id.videoPlayer_follow_picture);
            textViewContent = itemView.findViewById(R.id.textView_follow_content);
            textViewPraise = itemView.findViewById(R.id.textView_follow_praise);
            textViewComment = itemView.findViewById(R.id.textView_follow_comment);
            textViewShare = itemView.findViewById(R.id.textView_follow_share);
            cuttingLine = itemView.findViewById(R.id.view_follow_cuttingLine);

            layoutCompleted = itemView.findViewById(R.id.layout_square_completed);
            layoutTalent = itemView.findViewById(R.id.layout_square_talent);
            textViewReStart = itemView.findViewById(R.id.textView_square_reStart);
            textViewVideoShare = itemView.findViewById(R.id.textView_square_share);

            imageViewTalent1 = itemView.findViewById(R.id.imageView_trends_talent1);
            imageViewTalent2 = itemView.findViewById(R.id.imageView_trends_talent2);
            textViewTalent1 = itemView.findViewById(R.id.textView_trends_talent1);
            textViewTalent2 = itemView.findViewById(R.id.textView_trends_talent2);
            layoutTalent2 = itemView.findViewById(R.id.layout_trends_talent2);

            // The picture, the player and the replay overlay share one square whose sides are
            // AppSettings.width.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppSettings.width, AppSettings.width);

            imageViewContent.setLayoutParams(layoutParams);
            videoPlayer.setLayoutParams(layoutParams);
            layoutCompleted.setLayoutParams(layoutParams);

            // One listener per holder serves praise, comment, both share buttons, the picture and
            // the text. Event handlers tell them apart by the view id in the posted event.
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
     * Forwards row control clicks to EventBus as FollowEvent(view id, position).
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
