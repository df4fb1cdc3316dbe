/*
 * ListView adapter for AnnunciateResponse rows, drawn with the discover_talent_new_item layout and
 * a ViewHolder cached in each row's tag. setData replaces the adapter's own list with the caller's
 * items and refreshes the list. getView then fills in a title, a name line chosen by details type,
 * a start-to-end date label and a picture.
 */
package com.obvotra.module.release.talent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseTalentSuccessAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own list, kept apart from the caller's. setData copies into it, so later
     * changes to the passed list show only after another setData call.
     */
    private List<AnnunciateResponse> mData = new ArrayList<>();

    public ReleaseTalentSuccessAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<AnnunciateResponse> mData) {
        // Because the list is cleared first, the caller must pass every row to display, not just a
        // new page. A null argument throws at addAll.
        this.mData.clear();
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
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
        // A row is inflated and bound only when no recycled view is given. Its image is sized once
        // here to the full AppSettings.width with a 16:9 height; for example, width 1080 gives
        // 1080 * 9 / 16 = 607 after integer division.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_talent_new_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_talent_new_item);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_talent_new_item_title);
            holder.textViewContent = (TextView) convertView.findViewById(R.id.textView_talent_new_item_content);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_talent_new_item_price);
            holder.cuttingLine = convertView.findViewById(R.id.view_talent_new_item_cuttingLine);
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(AppSettings.width, AppSettings.width * 9 / 16));
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag, so its views are not looked up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        AnnunciateResponse annunciate = mData.get(position);
        holder.textViewTitle.setText(annunciate.getTheme());
        // Type 3 rows, or rows with no authentication name, show only the nickname. Type 2 rows
        // show only the authentication name, and any other row shows name/nickname. The empty
        // check comes first, so a type 2 row without a name still falls back to the nickname.
        if ((annunciate.getDetailsType() == 3) || TextUtils.isEmpty(annunciate.getAuthenticationName())) {
            holder.textViewContent.setText(annunciate.getNickname());
        } else if (annunciate.getDetailsType() == 2) {
            holder.textViewContent.setText(annunciate.getAuthenticationName());
        } else {
            holder.textViewContent.setText(annunciate.getAuthenticationName() + "/" + annunciate.getNickname());
        }
        // Start and end times both go through StringUtils.dateFormat with pattern M.d and are
        // joined by a hyphen. The result goes into textViewTime, which is bound to the item's
        // price view.
        holder.textViewTime.setText(StringUtils.dateFormat("M.d",
                annunciate.getStartTime()) + "-" + StringUtils.dateFormat("M.d", annunciate.getEndTime()));
        Utils.loadImage(mContext, annunciate.getPicture(), holder.imageView, 4);
        Log.d("annunciateAdapter", AppSettings.constants.getImageUrlPrefix() + annunciate.getPicture());
        return convertView;
    }

    /**
     * Holds one row's child views so that a recycled row skips findViewById.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView textViewTitle;
        private TextView textViewContent;
        private TextView textViewTime;
        private View cuttingLine;
    }
}
