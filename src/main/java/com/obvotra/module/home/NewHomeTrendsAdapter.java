/*
 * Binds trend posts to cards in a two-column list, sizing each picture box from the post's width
 * and height and requesting a matching resized image URL. setData replaces the list, while addData
 * appends a page and notifies only the inserted range. Taps on the card or its avatar post a
 * LabelTrendsEvent with the clicked view's id and the card's position.
 */
package com.obvotra.module.home;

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

public class NewHomeTrendsAdapter extends RecyclerView.Adapter<NewHomeTrendsAdapter.TrendsHolder> {

    private Context mContext;
    private List<TrendsResponse> mData = new ArrayList<>();
    /**
     * Width of one column: the screen width minus 15 dp, halved. For example, a width of 1080 px
     * with 15 dp equal to 45 px gives (1080 - 45) / 2 = 517.
     */
    private int imageSize;
    /**
     * Index where the last appended batch starts, set by addData.
     */
    private int lastPosition = 0;
    /**
     * Placeholder colors from the color array resource; onBindViewHolder picks from indexes 0 to
     * 19, so the array needs at least 20 entries.
     */
    private int colors[];

    public NewHomeTrendsAdapter(Context context) {
        mContext = context;
        imageSize = (AppSettings.width - ScreenUtils.dip2px(mContext, 15)) / 2;
        colors = context.getResources().getIntArray(R.array.color);
    }

    public void setData(List<TrendsResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }


    public void addData(List<TrendsResponse> data) {
        // The old size is the first new index; with 10 items and 5 added, items 10 to 14 are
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
        // The listener is shared by the card and its avatar, so refreshing its position here
        // covers both.
        holder.click.setPosition(position);
        int index = ((int) (Math.random() * 20));

        TrendsResponse data = mData.get(position);
        // Width 0 is tested first so the later integer divisions never divide by it. Pictures
        // flatter than 9:16 (ratio 0.5625) and those with no width get a square box.
        if (data.getWidth() == 0 || (double) data.getHeight() / data.getWidth() < 0.5625) {
            holder.layoutPicture.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
            Glide.with(mContext).load(Utils.getImgUrl(data.getCover(), "@1080h_1080w.webp")).override(imageSize, imageSize).placeholder(new ColorDrawable(colors[index])).into(holder.imageViewPicture);
            Log.e("labelTrendsAdapter", position + " width is 0");
        } else if ((double) data.getHeight() / data.getWidth() > 4 / 3d) {
            holder.layoutPicture.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, 4 * imageSize / 3));
            Glide.with(mContext).load(Utils.getImgUrl(data.getCover(), "@1440h_1080w.webp")).override(imageSize, imageSize * data.getHeight() / data.getWidth()).placeholder(new ColorDrawable(colors[index])).into(holder.imageViewPicture);
        } else {
            // Between the two limits the box follows the real ratio; with a 1000 by 800 post and
            // 517 px columns the box is 517 by 413, and the URL asks for 1080 * 800 / 1000 = 864
            // high. Integer math truncates at each step.
            holder.layoutPicture.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize * data.getHeight() / data.getWidth()));
            Glide.with(mContext).load(Utils.getImgUrl(data.getCover(), "@" + 1080 * data.getHeight() / data.getWidth() + "h_1080w.webp")).override(imageSize, imageSize * data.getHeight() / data.getWidth()).placeholder(new ColorDrawable(colors[index])).into(holder.imageViewPicture);
        }

        holder.textViewName.setText(data.getName());
        holder.textViewPraise.setText(data.getLikeCount() + "");
        // An empty text hides its view; a non-empty one is shown again, since a recycled holder
        // may have hidden it.
        if (TextUtils.isEmpty(data.getText())) {
            holder.textViewContent.setVisibility(View.GONE);
        } else {
            holder.textViewContent.setText(data.getText());
            holder.textViewContent.setVisibility(View.VISIBLE);
        }

        Log.i("NewHomeAdapter", "imageSize:" + imageSize);

        Utils.loadAvatar(mContext, data.getPhoto(), holder.imageViewAvatar);
        holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(data.getDetailsType()));

        // An isVideo value of 2 selects the type icon and hides the count; any other value shows
        // the count.
        if (data.getIsVideo() == 2) {
            holder.imageViewType.setSelected(true);
            holder.textViewNum.setVisibility(View.GONE);
        } else {
            holder.imageViewType.setSelected(false);
            holder.textViewNum.setVisibility(View.VISIBLE);
            holder.textViewNum.setText(data.getPictureSize());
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
            // Both views share one listener, so view.getId() tells a subscriber whether the avatar
            // or the card was tapped.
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
            EventBus.getDefault().post(new LabelTrendsEvent(view.getId(), position));
        }
    }
}
