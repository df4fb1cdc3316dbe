/*
 * Lists talents in a vertical RecyclerView, each row showing a nickname, a label name and a works
 * cover image. setData replaces the whole list, and a tap on a row is posted on EventBus as a
 * FollowEvent holding the tapped view's id and the row position, for a subscriber elsewhere to
 * handle.
 */
package com.obvotra.module.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发现界面： 最新达人adapter
 */

public class DiscoverTalentAdapter extends RecyclerView.Adapter<DiscoverTalentAdapter.CelebrityViewHolder> {
        private Context mContext;
        private List<TalentResponse> mData = new ArrayList<>();
        /**
         * Screen width from ScreenUtils, used as the image height so each cover is as tall as the
         * screen is wide.
         */
        private int imageSize;

        public DiscoverTalentAdapter(Context mContext) {
                this.mContext = mContext;
                this.imageSize = ScreenUtils.getWidth(mContext);
        }

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list show
         * only after another setData.
         */
        public void setData(List<TalentResponse> newData) {
                this.mData.clear();
                this.mData.addAll(newData);
                this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
                // Gives three view types that only split recycled holders into three pools;
                // onCreateViewHolder ignores viewType and inflates the same layout for each.
                return position % 3;
        }

        @Override
        public CelebrityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.discover_celebrity_item, null);
                return new CelebrityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CelebrityViewHolder holder, int position) {
                // Holders are reused, so the click listener's position is reset on every bind.
                holder.click.setPosition(position);
                TalentResponse talentResponse = mData.get(position);
                holder.textViewName.setText(talentResponse.getNickname());
                holder.textViewLabel.setText(talentResponse.getName());

                Utils.loadImage(mContext, talentResponse.getWorksCover(), holder.imageViewAvatar, 3);
                Log.d("talentAdapter", AppSettings.constants.getImageUrlPrefix() + talentResponse.getWorksCover());
        }

        @Override
        public int getItemCount() {
                return mData.size();
        }

        class CelebrityViewHolder extends RecyclerView.ViewHolder {
                private ImageView imageViewAvatar;
                private TextView textViewLabel;
                private TextView textViewName;
                private FooterClick click;

                CelebrityViewHolder(View itemView) {
                        super(itemView);
                        imageViewAvatar = (ImageView) itemView.findViewById(R.id.imageView_discover_celebrity_avatar);
                        textViewLabel = (TextView) itemView.findViewById(R.id.textView_discover_celebrity_label);
                        textViewName = (TextView) itemView.findViewById(R.id.textView_discover_celebrity_name);
                        click = new FooterClick();
                        // The image fills the row's width and is imageSize tall.
                        imageViewAvatar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageSize));
                        itemView.setOnClickListener(click);
                }
        }

        /**
         * One listener per holder; the listener is set on the item view, so v.getId() is that
         * view's id, and position is the row last bound to the holder.
         */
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
