/*
 * Binds TalentResponse items to rows of the discover_talent_new_item layout for a ListView,
 * reusing rows through a ViewHolder. setData replaces the whole list, and each row shows a name, a
 * chosen name line, a price with its unit, and a cover image.
 */
package com.obvotra.module.release.notice;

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
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseNoticeSuccessAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own list: setData copies the given items in, so changes to the
     * caller's list show only after another setData call.
     */
    private List<TalentResponse> mData = new ArrayList<>();
    private Context mContext;

    public ReleaseNoticeSuccessAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TalentResponse> data) {
        mData.clear();
        mData.addAll(data);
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
        ViewHolder viewHolder;

        if (convertView == null) {
            // A row is inflated and its views looked up only when the ListView has no recycled row
            // to pass in; otherwise the holder kept in the row's tag is reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_talent_new_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView_talent_new_item);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_talent_new_item_title);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.textView_talent_new_item_content);
            viewHolder.textViewPrice = (TextView) convertView.findViewById(R.id.textView_talent_new_item_price);
            viewHolder.cuttingLine = convertView.findViewById(R.id.view_talent_new_item_cuttingLine);

            // The cover height is 9/16 of AppSettings.width using integer division, e.g. a width
            // of 1080 gives 1080*9/16 = 607.
            viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(AppSettings.width, AppSettings.width * 9 / 16));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TalentResponse talent = mData.get(position);
        viewHolder.textViewTitle.setText(talent.getName());
        // Detail type 3, or an empty authentication name, shows only the nickname; type 2 shows
        // only the authentication name; any other type joins both as "authName/nickname".
        if (talent.getDetailsType() == 3 || TextUtils.isEmpty(talent.getAuthenticationName())) {
            viewHolder.textViewContent.setText(talent.getNickname());
        } else if (talent.getDetailsType() == 2) {
            viewHolder.textViewContent.setText(talent.getAuthenticationName());
        } else {
            viewHolder.textViewContent.setText(talent.getAuthenticationName() + "/" + talent.getNickname());
        }

        // Unit code 9 replaces the price with fixed text; any other unit appends the text that
        // StringUtils.transformUnit returns to the price.
        if (talent.getUnit() == 9) {
            viewHolder.textViewPrice.setText("价格待定");
        } else {
            viewHolder.textViewPrice.setText(talent.getPrice() + StringUtils.transformUnit(talent.getUnit()));
        }
        Utils.loadImage(mContext, talent.getWorksCover(), viewHolder.imageView, 4);
        Log.d("talentAdapter", AppSettings.constants.getImageUrlPrefix() + talent.getWorksCover());

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView textViewTitle;
        private TextView textViewContent;
        private TextView textViewPrice;
        private View cuttingLine;
    }
}
