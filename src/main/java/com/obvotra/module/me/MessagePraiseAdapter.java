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
import com.obvotra.module.home.data.model.PraiseListResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessagePraiseAdapter extends RecyclerView.Adapter<MessagePraiseAdapter.TrendsViewHolder> {

    private Context mContext;
    private List<PraiseListResponse> mData = new ArrayList<>();

    public MessagePraiseAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<PraiseListResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public TrendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrendsViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.me_message_praise_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrendsViewHolder holder, int position) {
        holder.click.setPosition(position);

        PraiseListResponse praise = mData.get(position);
        holder.textViewName.setText(praise.getNickname());
        holder.textViewTime.setText(TimeUtils.progressDate(praise.getCreateTime()));
        Utils.loadAvatar(mContext, praise.getHeadImgUrl(), holder.imageViewAvatar);
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(praise.getDetailsType()));

        Utils.loadImage(mContext, praise.getCover(), holder.imageViewTrends, 1);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TrendsViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView imageViewAvatar;
        private TextView textViewName, textViewTime;
        private ImageView imageViewTrends;

        private FooterClick click;

        TrendsViewHolder(View itemView) {
            super(itemView);

            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.imageView_message_praise_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_message_praise_name);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_message_praise_time);
            imageViewTrends = (ImageView) itemView.findViewById(R.id.imageView_message_praise_trends);

            click = new FooterClick();

            imageViewAvatar.setOnClickListener(click);
            imageViewTrends.setOnClickListener(click);
        }
    }

    class FooterClick implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new FollowEvent(v.getId(), position));
        }
    }
}
