/*
 * Binds comment records to rows showing the commenter's avatar and name, a formatted time, the
 * comment text and a cover image. Clicks on the avatar or the cover are not handled here. Each
 * click is posted on the default EventBus as a FollowEvent carrying the clicked view's id and the
 * row position, and the subscribing fragment decides what to open.
 */
package com.obvotra.module.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.util.TimeUtils;
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.CommentListResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageCommentAdapter extends RecyclerView.Adapter<MessageCommentAdapter.TrendsViewHolder> {
    private Context mContext;
    private List<CommentListResponse> mData = new ArrayList<>();

    public MessageCommentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after another setData; a null argument makes addAll throw.
     */
    public void setData(List<CommentListResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public TrendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrendsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_message_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrendsViewHolder holder, int position) {
        // A recycled holder keeps its single FooterClick, so the position must be refreshed on
        // every bind, otherwise a click would report the row the holder showed before.
        holder.click.setPosition(position);
        CommentListResponse comment = mData.get(position);
        holder.textViewName.setText(comment.getNickname());
        holder.textViewTime.setText(TimeUtils.progressDate(comment.getCreateTime()));
        holder.textViewComment.setText(comment.getText());
        Utils.loadAvatar(mContext, comment.getHeadImgUrl(), holder.imageViewAvatar);
        // Sets the small badge on the avatar from the record's detailsType through
        // Utils.getResourceByType.
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(comment.getDetailsType()));
        Utils.loadImage(mContext, comment.getCover(), holder.imageViewTrends, 1);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TrendsViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewTime;
        private TextView textViewComment;
        private ImageView imageViewTrends;
        private FooterClick click;

        TrendsViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.imageView_message_comment_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_message_comment_name);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_message_comment_time);
            textViewComment = (TextView) itemView.findViewById(R.id.textView_message_comment_comment);
            imageViewTrends = (ImageView) itemView.findViewById(R.id.imageView_message_comment_trends);
            click = new FooterClick();
            imageViewAvatar.setOnClickListener(click);
            imageViewTrends.setOnClickListener(click);
        }
    }

    /**
     * The avatar and the cover share one instance of this listener, so the view id in the event is
     * what tells the subscriber which of the two was tapped.
     */
    class FooterClick implements View.OnClickListener{
        int position;
        public void setPosition(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new FollowEvent(view.getId(),position));
        }
    }
}
