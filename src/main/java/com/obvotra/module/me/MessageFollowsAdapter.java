/*
 * Binds follower records to rows with an avatar, a name, a formatted time and a follow state. That
 * state shows as one of two labels: "mutual" when the record's fan flag is 1, otherwise a follow
 * button. follow and unFollow change the flag locally and rebind only that row, so a follow result
 * can show without reloading the list. Taps on the avatar or either label are posted on the
 * default EventBus as a FollowEvent with the view id and the row position.
 */
package com.obvotra.module.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.util.TimeUtils;
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageFollowsAdapter extends RecyclerView.Adapter<MessageFollowsAdapter.FollowViewHolder> {
    private Context mContext;
    private List<FansResponse> mData = new ArrayList<>();

    public MessageFollowsAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<FansResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only the local record changes here and no request is sent. The position must be a valid
     * index in the adapter's list, or get throws.
     */
    public void follow(int position) {
        mData.get(position).setFan(1);
        notifyItemChanged(position);
    }

    public void unFollow(int position) {
        mData.get(position).setFan(0);
        notifyItemChanged(position);
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_message_follow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, int position) {
        holder.click.setPosition(position);
        FansResponse fan = mData.get(position);
        holder.textViewName.setText(fan.getName());
        holder.textViewTime.setText(TimeUtils.progressDate(fan.getCreateTime()));

        Utils.loadAvatar(mContext, fan.getPhoto(), holder.imageViewAvatar);
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(fan.getDetailsType()));
        // Both branches set both views, which a recycled holder needs: a row that showed "mutual"
        // must hide it when rebound to a record whose flag is not 1. Any value other than 1, such
        // as 0, shows the follow button.
        if (fan.getFan() == 1) {
            holder.textViewMutual.setVisibility(View.VISIBLE);
            holder.textViewFollow.setVisibility(View.GONE);
        } else {
            holder.textViewFollow.setVisibility(View.VISIBLE);
            holder.textViewMutual.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewTime;
        private TextView textViewMutual;
        private TextView textViewFollow;
        private FooterClick click;

        /**
         * One listener serves all three clickable views; the view id in the event separates an
         * avatar tap from a tap on the follow or mutual label.
         */
        FollowViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.imageView_message_follow_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_message_follow_name);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_message_follow_time);
            textViewMutual = (TextView) itemView.findViewById(R.id.textView_message_follow_mutual);
            textViewFollow = (TextView) itemView.findViewById(R.id.textView_message_follow_follow);
            click = new FooterClick();
            imageViewAvatar.setOnClickListener(click);
            textViewFollow.setOnClickListener(click);
            textViewMutual.setOnClickListener(click);
        }
    }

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
