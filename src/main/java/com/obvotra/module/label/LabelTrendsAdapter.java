/*
 * Binds a two-column list of topic posts, each with a cover image, author avatar, name, like
 * count, optional text and a video marker or picture count. setData replaces the whole list and
 * addData appends a page, notifying only the inserted range. Cover boxes are sized from the post's
 * height-to-width ratio so tall and wide images get a bounded height. Taps on a row or on its
 * avatar are posted to the event bus with the tapped view's id and the row position, so the
 * receiver can tell which was tapped.
 */
package com.obvotra.module.label;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.label.data.model.LabelTrendsEvent;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LabelTrendsAdapter extends RecyclerView.Adapter<LabelTrendsAdapter.TrendsHolder> {

    private Context mContext;
    private List<TrendsResponse> mData = new ArrayList<>();
    private int imageSize;
    /**
     * Size of the list before the last addData call, used as the start of the inserted range.
     */
    private int lastPosition = 0;
    /**
     * Placeholder colors; onBindViewHolder picks an index from 0 to 19, so the array needs at
     * least 20 entries.
     */
    private int[] colors;

    public LabelTrendsAdapter(Context context) {
        mContext = context;
        // Width of one of two columns after 15dp of spacing; a width of 1080 with 15dp equal to 45
        // px gives 1035 / 2 = 517.
        imageSize = (AppSettings.width - ScreenUtils.dip2px(mContext, 15.0F)) / 2;
        colors = context.getResources().getIntArray(R.array.color);
    }

    public void setData(List<TrendsResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<TrendsResponse> data) {
        // With 20 items shown and 10 appended, lastPosition becomes 20 and items 20 to 29 are
        // announced as inserted.
        lastPosition = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(lastPosition, data.size());
    }

    @Override
    public TrendsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrendsHolder(LayoutInflater.from(mContext).inflate(R.layout.label_trends_item, null));
    }

    @Override
    public void onBindViewHolder(TrendsHolder holder, int position) {
        // The holder's listener is reused across binds, so the position is refreshed on every bind
        // for the tap to report the current row.
        holder.click.setPosition(position);
        int index = (int) (Math.random() * 20);
        TrendsResponse trends = mData.get(position);
        // A width of 0 or a ratio under 9:16 gets a square box, which also avoids dividing by
        // zero; a 1080-wide, 500-high cover has ratio 0.46 and is shown square.
        if (trends.getWidth() == 0 || (double) trends.getHeight() / trends.getWidth() < 9d / 16d) {
            holder.layoutPicture.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
            Glide.with(mContext).load(Utils.getImgUrl(trends.getCover(), "@1080h_1080w.webp")).override(imageSize, imageSize).placeholder(new ColorDrawable(colors[index])).into(holder.imageViewPicture);
            Log.e("labelTrendsAdapter", position + " width is 0");
        } else if ((double) trends.getHeight() / trends.getWidth() > 4d / 3d) {
            holder.layoutPicture.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize * 4 / 3));
            Glide.with(mContext).load(Utils.getImgUrl(trends.getCover(), "@1440h_1080w.webp")).override(imageSize, imageSize * trends.getHeight() / trends.getWidth()).placeholder(new ColorDrawable(colors[index])).into(holder.imageViewPicture);
        } else {
            // Ratios between 9:16 and 4:3 keep their shape: with imageSize 500, width 1000 and
            // height 1200 the box is 600 high and the cover is requested at 1296h by 1080w.
            holder.layoutPicture.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize * trends.getHeight() / trends.getWidth()));
            Glide.with(mContext).load(Utils.getImgUrl(trends.getCover(), "@" + trends.getHeight() * 1080 / trends.getWidth() + "h_1080w.webp")).override(imageSize, imageSize * trends.getHeight() / trends.getWidth()).placeholder(new ColorDrawable(colors[index])).into(holder.imageViewPicture);
        }
        holder.textViewName.setText(trends.getName());
        holder.textViewPraise.setText(trends.getLikeCount() + "");
        if (TextUtils.isEmpty(trends.getText())) {
            holder.textViewContent.setVisibility(View.GONE);
        } else {
            holder.textViewContent.setVisibility(View.VISIBLE);
            holder.textViewContent.setText(trends.getText());
        }
        Utils.loadAvatar(mContext, trends.getPhoto(), holder.imageViewAvatar);
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(trends.getDetailsType()));
        // A value of 2 marks a video, which shows the selected type icon and hides the picture
        // count; any other value shows the count.
        if (trends.getIsVideo() == 2) {
            holder.imageViewType.setSelected(true);
            holder.textViewNum.setVisibility(View.GONE);
        } else {
            holder.imageViewType.setSelected(false);
            holder.textViewNum.setVisibility(View.VISIBLE);
            holder.textViewNum.setText(trends.getPictureSize());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TrendsHolder extends RecyclerView.ViewHolder {

        ImageView imageViewPicture;
        ImageView imageViewType;
        TextView textViewNum;
        RelativeLayout layoutPicture;
        TextView textViewName;
        TextView textViewPraise;
        TextView textViewContent;
        CircleImageView imageViewAvatar;
        /**
         * One listener per holder serves both the avatar and the whole row.
         */
        private ItemClick click;

        TrendsHolder(View itemView) {
            super(itemView);
            imageViewPicture = (ImageView) itemView.findViewById(R.id.img_label_trends_picture);
            imageViewType = (ImageView) itemView.findViewById(R.id.image_label_trends_type);
            textViewNum = (TextView) itemView.findViewById(R.id.textView_label_trends_num);
            layoutPicture = (RelativeLayout) itemView.findViewById(R.id.layout_label_trends_picture);
            textViewName = (TextView) itemView.findViewById(R.id.textView_label_trends_name);
            textViewPraise = (TextView) itemView.findViewById(R.id.textView_label_trends_praise);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_label_trends_content);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.imageView_label_trends_avatar);
            click = new ItemClick();
            imageViewAvatar.setOnClickListener(click);
            itemView.setOnClickListener(click);
        }
    }

    class ItemClick implements View.OnClickListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The event carries the id of the tapped view, the avatar or the row, along with the
            // position set at the last bind.
            EventBus.getDefault().post(new LabelTrendsEvent(view.getId(), position));
        }
    }
}
