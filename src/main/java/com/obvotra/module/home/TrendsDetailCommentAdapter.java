/*
 * Binds a list of comments to ListView rows showing the name, relative time, text and avatar, and
 * marks replies with the replied-to nickname. Rows are recycled through a ViewHolder kept in the
 * view tag. A tap on an avatar is posted on the default EventBus as a FollowEvent carrying the
 * clicked view's id and the row position.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class TrendsDetailCommentAdapter extends BaseAdapter {

    private List<CommentListResponse> mData = new ArrayList<>();
    private Context mContext;

    public TrendsDetailCommentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the elements into mData, so later changes to the caller's list do not reach the
     * adapter until setData is called again.
     */
    public void setData(List<CommentListResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_trends_detail_comment_item, null);

            holder = new ViewHolder();
            // Each holder owns one listener that is reused across binds; getView updates its
            // position each time, so a recycled row reports its current row.
            holder.click = new FooterClick();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_trends_comment_nickName);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_trends_comment_time);
            holder.textViewReply = (TextView) convertView.findViewById(R.id.textView_trends_comment_reply);
            holder.textViewContent = (TextView) convertView.findViewById(R.id.textView_trends_comment_content);
            holder.imageViewAvatar = (CircleImageView) convertView.findViewById(R.id.imageView_trends_comment_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentListResponse comment = mData.get(i);
        holder.textViewName.setText(comment.getNickname());
        holder.textViewTime.setText(TimeUtils.progressDate(comment.getCreateTime()));

        // A replyId of 0 marks a comment that replies to no one, and its text is shown as is.
        if (comment.getReplyId() == 0) {
            holder.textViewReply.setVisibility(View.GONE);
            holder.textViewContent.setText(comment.getText());
        } else {
            // With replyNickname Ann and text hi, the row reads "回复 Ann: hi"; the span from 0 to 2
            // greys only the two-character prefix.
            SpannableString ss = new SpannableString("回复 " + comment.getReplyNickname() + ": " + comment.getText());
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.textViewContent.setText(ss);
        }

        Utils.loadAvatar(mContext, comment.getHeadImgUrl(), holder.imageViewAvatar);

        // The avatar's corner icon is the resource Utils picks for the commenter's detailsType.
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(comment.getDetailsType()));

        holder.click.setPosition(i);
        holder.imageViewAvatar.setOnClickListener(holder.click);

        return convertView;
    }

    class ViewHolder {
        TextView textViewName;
        TextView textViewReply;
        TextView textViewTime;
        TextView textViewContent;
        CircleImageView imageViewAvatar;
        FooterClick click;
    }

    class FooterClick implements View.OnClickListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            // The event carries the view id and the row position, not the comment itself, so a
            // receiver has to look the comment up in the same list order.
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));
        }
    }
}
