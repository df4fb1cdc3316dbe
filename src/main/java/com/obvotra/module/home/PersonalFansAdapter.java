/*
 * Shows a list of fans as rows with an avatar, a name and a follow or mutual label. Clicks on
 * those views are not handled here: they are posted as FollowEvent objects on the default
 * EventBus. After a follow or unfollow request succeeds, the owner fills the list with setData and
 * flips a row's fan flag through follow or unFollow, which rebinds only that row. Each row's
 * holder owns one FooterClick whose position is rewritten on every bind, so a click reports the
 * row that holder is currently showing.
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
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalFansAdapter extends RecyclerView.Adapter<PersonalFansAdapter.TrendsViewHolder> {
    /**
     * Private copy filled by setData. The caller's list is copied into it, but the FansResponse
     * objects themselves are shared with the caller.
     */
    private List<FansResponse> mData = new ArrayList<>();
    private Context mContext;
    private boolean isSelf;
    public PersonalFansAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces every row and sets isSelf, which decides how rows with a nonzero fan flag are
     * drawn. An empty list leaves no rows.
     */
    public void setData(List<FansResponse> data, boolean isSelf) {
        this.isSelf = isSelf;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void follow(int position) {
        mData.get(position).setFan(1);
        notifyItemChanged(position);
    }

    public void unFollow(int position) {
        mData.get(position).setFan(0);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by type, so a holder is reused only for rows whose positions
        // leave the same remainder by 3, for example rows 0, 3 and 6. Every type inflates the same
        // layout.
        return position % 3;
    }

    @Override
    public TrendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_personal_fans_item, parent, false);
        TrendsViewHolder trendsViewHolder = new TrendsViewHolder(view);
        return trendsViewHolder;
    }

    @Override
    public void onBindViewHolder(TrendsViewHolder holder, final int position) {
        holder.click.setPosition(position);
        FansResponse fan = mData.get(position);
        holder.textViewName.setText(fan.getName());

        Utils.loadAvatar(mContext, fan.getPhoto(), holder.imageViewAvatar);
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(fan.getDetailsType()));

        // A fan flag of 0 shows the follow label. Any other value shows the mutual label only when
        // isSelf is true, and hides both labels otherwise.
        if (fan.getFan() == 0) {
            holder.textViewMutual.setVisibility(View.GONE);
            holder.textViewFollow.setVisibility(View.VISIBLE);
        } else {
            if (isSelf) {
                holder.textViewMutual.setVisibility(View.VISIBLE);
                holder.textViewFollow.setVisibility(View.GONE);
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
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.imageView_personal_fans_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_personal_fans_name);
            textViewMutual = (TextView) itemView.findViewById(R.id.textView_personal_fans_mutual);
            textViewFollow = (TextView) itemView.findViewById(R.id.textView_personal_fans_follow);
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
