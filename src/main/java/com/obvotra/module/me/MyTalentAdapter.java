/*
 * Renders talent entries as rows with name, price, description and a strip of up to four pictures,
 * plus detail, delete and edit buttons. The strip height for every row is worked out once in the
 * constructor from the screen width. Button taps are not handled here. Each holder has one
 * FooterClick whose position is updated on every bind. A tap posts a FollowEvent with the button's
 * view id and that position on the EventBus for a subscriber to act on.
 */
package com.obvotra.module.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.PersonalTalentResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyTalentAdapter extends RecyclerView.Adapter<MyTalentAdapter.SquareViewHolder> {

    private Context mContext;
    private int height;
    private final int horizontalSpace = 45;//水平方向的间距
    private final int paddingBottom = 15;//底部padding的长度

    private List<PersonalTalentResponse> mData = new ArrayList<PersonalTalentResponse>();

    public MyTalentAdapter(Context context) {
        mContext = context;
        // 四张图片平分剩余宽度，再加上底部padding
        height = (ScreenUtils.getWidth(mContext) - ScreenUtils.dip2px(mContext, horizontalSpace)) / 4
                + ScreenUtils.dip2px(mContext, paddingBottom);
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row.
     */
    public void setData(List<PersonalTalentResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SquareViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.me_talent_item, null));
    }

    @Override
    public void onBindViewHolder(SquareViewHolder holder, int position) {
        // Each bind moves the holder's listener to the new position, so a tap reports the row
        // shown now.
        holder.click.setPosition(position);
        PersonalTalentResponse talent = mData.get(position);
        holder.textViewName.setText(talent.getName());
        // A unit value of 9 shows fixed text instead of a price. Any other unit appends the text
        // from StringUtils.transformUnit to the price.
        if (talent.getUnit() == 9) {
            holder.textViewPrice.setText("价格待定");
        } else {
            holder.textViewPrice.setText(talent.getPrice() + StringUtils.transformUnit(talent.getUnit()));
        }
        holder.textViewContent.setText(talent.getDetails());
        // Every picture slot is hidden first, so a recycled row never keeps images from an earlier
        // item.
        for (int i = 0; i < holder.linearLayout.getChildCount(); i++) {
            holder.linearLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        // 第一张为作品封面，其余为作品图片，最多显示4张
        for (int i = 0; i < talent.getList().size() + 1 && i < 4; i++) {
            // Slot 0 takes the cover and slot i takes list item i - 1. E.g. with 5 work images the
            // loop stops at 4 slots, showing the cover and images 0 to 2. With an empty list only
            // the cover shows. The picture layout needs at least four children.
            ImageView imageView = (ImageView) holder.linearLayout.getChildAt(i);
            if (i == 0) {
                Utils.loadImage(mContext, talent.getWorksCover(), imageView, 3);
            } else {
                String url = talent.getList().get(i - 1).getUrl();
                Log.e("myTalent", url);
                Utils.loadImage(mContext, url, imageView, 3);
            }
            // Only filled slots become visible; invisible slots still keep their space.
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class SquareViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewName;
        private TextView textViewPrice;
        private TextView textViewContent;
        private TextView textViewDetail;
        private TextView textViewDelete;
        private TextView textViewEdit;
        private LinearLayout linearLayout;
        private FooterClick click;

        /**
         * Hooks one shared listener to all three buttons and sets the picture strip to full width
         * and the height worked out in the constructor.
         */
        SquareViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.textView_me_talent_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.textView_me_talent_price);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_me_talent_content);
            textViewDetail = (TextView) itemView.findViewById(R.id.textView_me_talent_detail);
            textViewDelete = (TextView) itemView.findViewById(R.id.textView_me_talent_delete);
            textViewEdit = (TextView) itemView.findViewById(R.id.textView_me_talent_edit);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.layout_me_talent_pictures);
            //添加点击监听
            click = new FooterClick();
            textViewDetail.setOnClickListener(click);
            textViewDelete.setOnClickListener(click);
            textViewEdit.setOnClickListener(click);

            //修改图片大小
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    /**
     * 添加点击事件
     */
    class FooterClick implements View.OnClickListener {
        /**
         * Set on each bind and read when a button is tapped.
         */
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Subscribers tell the three buttons apart by view id.
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));
        }
    }
}
