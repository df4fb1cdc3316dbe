/*
 * Shows the people a user follows as rows with an avatar, a name and a follow or mutual label.
 * Each click on those views is posted as a FollowEvent on the default EventBus for the owning
 * screen to act on. The owner replaces all rows through setData. follow flips a row's fan flag,
 * while unFollow deletes the row and renumbers the rows below it. Each holder's FooterClick takes
 * the row's position at every bind, so positions stay correct after a removal only because the
 * following rows are rebound.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.FollowsResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalFollowsAdapter extends RecyclerView.Adapter<PersonalFollowsAdapter.TrendsViewHolder> {
    /**
     * Own copy of the list passed to setData; the row objects are the same ones the caller holds.
     */
    private List<FollowsResponse> mData = new ArrayList<>();
    private Context mContext;
    private boolean isSelf;
    public PersonalFollowsAdapter(Context context) {
        mContext = context;
    }
    @Override
    public int getItemViewType(int position) {
        // Holders are pooled per type, so a holder is reused only for rows whose positions have
        // the same remainder by 3. All types get the same layout.
        return position % 3;
    }

    public void setData(List<FollowsResponse> data, boolean isSelf) {
        // isSelf switches the binding rules in onBindViewHolder between one's own list and another
        // user's list.
        this.isSelf = isSelf;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void follow(int position) {
        mData.get(position).setFan(1);
        notifyItemChanged(position);
    }

    /**
     * Unfollowing removes the row instead of flipping its flag, and rows after it move up one
     * position. They are bound again, so their clicks post their new positions.
     */
    public void unFollow(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        // Example: with 5 rows, removing row 1 leaves 4, and rows 1 to 3 are rebound and take
        // their new positions.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    @Override
    public TrendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_personal_follows_item, parent, false);
        TrendsViewHolder trendsViewHolder = new TrendsViewHolder(view);
        return trendsViewHolder;
    }

    @Override
    public void onBindViewHolder(TrendsViewHolder holder, final int position) {
        holder.click.setPosition(position);
        final FollowsResponse follow = mData.get(position);
        holder.textViewName.setText(follow.getName());
        Utils.loadAvatar(mContext, follow.getPhoto(), holder.imageViewAvatar);
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(follow.getDetailsType()));
        // On one's own list only a fan flag of 1 shows anything, and that is the mutual label. On
        // another user's list, a flag of 0 shows the follow label and any other value hides both.
        if(isSelf) {
            if(follow.getFan() == 1) {
                holder.textViewMutual.setVisibility(View.VISIBLE);
                holder.textViewFollow.setVisibility(View.GONE);
            } else {
                holder.textViewFollow.setVisibility(View.GONE);
                holder.textViewMutual.setVisibility(View.GONE);
            }
        } else {
            if (follow.getFan() == 0) {
                holder.textViewMutual.setVisibility(View.GONE);
                holder.textViewFollow.setVisibility(View.VISIBLE);
            } else {
                holder.textViewFollow.setVisibility(View.GONE);
                holder.textViewMutual.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TrendsViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewMutual;
        private TextView textViewFollow;
        private FooterClick click;

        TrendsViewHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.imageView_personal_follows_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_personal_follow_name);
            textViewMutual = (TextView) itemView.findViewById(R.id.textView_personal_follow_mutual);
            textViewFollow = (TextView) itemView.findViewById(R.id.textView_personal_follow_follow);
            click = new FooterClick();
            textViewFollow.setOnClickListener(click);
            textViewMutual.setOnClickListener(click);
            imageViewAvatar.setOnClickListener(click);
        }
    }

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
