/*
 * Adapter listing the talents from the detail response. It shows at most mCount rows, two unless
 * setCount changes the cap, and each row shows a cover image, a name and a price line.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.model.TrendsDetailResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrendsDetailTalentAdapter extends BaseAdapter {

    private List<TrendsDetailResponse.Talent> mTalents;
    private Context mContext;
    /**
     * Row cap. getCount returns the smaller of this value and the number of talents.
     */
    private int mCount;

    public TrendsDetailTalentAdapter(Context context) {
        mCount = 2;
        mTalents = new ArrayList<>();
        mContext = context;
    }

    /**
     * Changing the cap refreshes the list at once, showing more or fewer of the talents already
     * held.
     */
    public void setCount(int count) {
        mCount = count;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents. talents must not be null, because ArrayList.addAll throws
     * NullPointerException on a null collection.
     */
    public void setData(List<TrendsDetailResponse.Talent> talents) {
        mTalents.clear();
        mTalents.addAll(talents);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with a cap of 2, five talents give 2 rows and one talent gives 1 row. A cap of
        // 0 gives no rows.
        return mCount <= mTalents.size() ? mCount : mTalents.size();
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
        // position is below getCount, which never exceeds the list size, so this lookup stays in
        // range.
        TrendsDetailResponse.Talent talent = mTalents.get(position);
        TalentHolder viewHolder;
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the item layout's own params
            // are kept and the list attaches the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_trends_detail_talent_item, parent, false);
            viewHolder = new TalentHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView_trends_talent_item);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView_trends_talent_name);
            viewHolder.textViewPrice = (TextView) convertView.findViewById(R.id.textView_trends_talent_price);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows carry their holder in the tag, so the child views are not searched for
            // again.
            viewHolder = (TalentHolder) convertView.getTag();
        }
        Utils.loadImage(mContext, talent.getWorksCover(), viewHolder.imageView, 1);
        viewHolder.textViewName.setText(talent.getName());
        // A unit of 9 gets a fixed label in place of a price. Any other unit shows the price
        // followed by the text StringUtils.transformUnit returns for that unit.
        if (talent.getUnit() == 9)
            viewHolder.textViewPrice.setText("价格待定");
        else
            viewHolder.textViewPrice.setText(talent.getPrice() + StringUtils.transformUnit(talent.getUnit()));
        return convertView;
    }


    class TalentHolder {
        private ImageView imageView;
        private TextView textViewName;
        private TextView textViewPrice;
    }
}
