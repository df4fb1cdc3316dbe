/*
 * List adapter for recruit entries: one row per RecruitResponse plus a trailing "add" row. A data
 * row shows "category - number - price" text, and the last row shows only the add image. A tap on
 * either view posts a FollowEvent with the view id and row position to the default EventBus, so
 * handling happens in whoever subscribes.
 */
package com.obvotra.module.release.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.release.notice.data.model.RecruitResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReleaseNoticeRecruitAdapter extends BaseAdapter {
    private List<RecruitResponse> mData;
    private Context mContext;

    public ReleaseNoticeRecruitAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
    }

    /**
     * The entries are copied into mData, so later changes to the caller's list have no effect
     * until the next setData.
     */
    public void setData(List<RecruitResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: an empty list gives 1 row, the add row alone; 3 entries give 4 rows.
        return mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Row views are recycled, and the holder and its Click listener are created once per
        // inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.release_notice_recruit_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The reused listener is repointed on every bind, so a tap reports the row now shown
        // rather than the row the view was first inflated for.
        holder.click.setPosition(position);

        // Visibility is set both ways because a recycled view may still be showing the other
        // state.
        if (position == mData.size()) {
            holder.textViewAdd.setVisibility(View.VISIBLE);
            holder.textViewRecruit.setVisibility(View.GONE);
        } else {
            RecruitResponse recruit = mData.get(position);
            StringBuffer stringBuffer = new StringBuffer();

            // Example: a recruit with number 3 and unit 9 reads "<category> - 3 - " followed by
            // the fixed pending-price text; any other unit appends the price and then the text
            // from StringUtils.transformUnit.
            stringBuffer.append(recruit.getCategoryName() + " - " + recruit.getNumber() + " - ");
            if (recruit.getUnit() == 9) {
                stringBuffer.append("价格待定");
            } else {
                stringBuffer.append(recruit.getPrice() + StringUtils.transformUnit(recruit.getUnit()));
            }

            holder.textViewRecruit.setText(stringBuffer.toString());
            holder.textViewRecruit.setVisibility(View.VISIBLE);
            holder.textViewAdd.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView textViewRecruit;
        private ImageView textViewAdd;

        private Click click;

        ViewHolder(View itemView) {
            textViewRecruit = (TextView) itemView.findViewById(R.id.textView_notice_recruit_item);
            textViewAdd = (ImageView) itemView.findViewById(R.id.textView_notice_recruit_add);

            click = new Click();

            textViewRecruit.setOnClickListener(click);
            textViewAdd.setOnClickListener(click);
        }
    }

    /**
     * One instance per holder; its position changes on each getView call.
     */
    class Click implements View.OnClickListener {
        int position;

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The view id tells subscribers whether the entry text or the add image was tapped.
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));
        }
    }
}
