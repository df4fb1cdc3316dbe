/*
 * Backs the talent grid. Each cell shows a talent's name and cover at half the screen width in a
 * 16:9 shape, and a tap on the image toggles that talent in a selection list kept inside the
 * adapter. setData replaces the talent list and seeds the selection, and getSelected hands that
 * same list back to the activity when it saves. The select marker's enabled state mirrors
 * membership in the list; it is set on each bind and updated on each tap.
 */
package com.obvotra.module.release.talent;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.module.release.picture.data.model.TalentTag;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

public class BindTalentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TalentTag> mTalents = new ArrayList<>();
    private ArrayList<TalentTag> mSelecteds = new ArrayList<>();

    /**
     * Cell width in pixels: the screen width minus 24dp, halved. For example, a 1080px screen
     * where 24dp is 72px gives (1080 - 72) / 2 = 504, and getView then sets the height to 504 * 9
     * / 16 = 283.
     */
    private int imageSize;

    public BindTalentAdapter(Context context) {
        mContext = context;
        imageSize = (AppSettings.width - ScreenUtils.dip2px(mContext, 24)) / 2;
    }

    /**
     * The selection is copied only when the given list is non-null and non-empty. A null or empty
     * list keeps whatever selection the adapter already holds, including taps made before a
     * refresh.
     */
    public void setData(List<TalentTag> talents,ArrayList<TalentTag> selecteds) {
        mTalents.clear();
        mTalents.addAll(talents);
        if(selecteds!=null&&!selecteds.isEmpty()) {
            mSelecteds.clear();
            mSelecteds.addAll(selecteds);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so later taps still change what the caller holds.
     */
    public ArrayList<TalentTag> getSelected(){
        return mSelecteds;
    }


    @Override
    public int getCount() {
        return mTalents.size();
    }

    /**
     * getView reads items straight from mTalents, so these return fixed values.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured as final so the click listener below toggles exactly this position's talent.
        final TalentTag talent = mTalents.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, so the next line sets the root's layout
            // params to the fixed cell size.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.release_talent_bind_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize * 9 / 16));
            holder.textViewName = (TextView) convertView.findViewById(R.id.textView_talent_bind_name);
            holder.textViewSelect = (TextView) convertView.findViewById(R.id.textView_talent_bind_select);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_talent_bind_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holderRef = holder;
        // The listener is replaced on every bind, so a recycled cell toggles the talent it
        // currently shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains and remove compare through TalentTag's equals, so preselected tags from
                // the caller show as selected only when they are equal under that method.
                if (mSelecteds.contains(talent)){
                    holderRef.textViewSelect.setEnabled(false);
                    mSelecteds.remove(talent);
                    Log.e("remove", talent.getName() + "|" + talent.getId());
                }else {
                    holderRef.textViewSelect.setEnabled(true);
                    mSelecteds.add(talent);
                    Log.e("add", talent.getName() + "|" + talent.getId());
                }
            }
        });

        // Restores the marker from the selection list on each bind, because a recycled cell still
        // carries the previous talent's state.
        if (mSelecteds.contains(talent)) {
            holder.textViewSelect.setEnabled(true);
        } else {
            holder.textViewSelect.setEnabled(false);
        }
        holder.textViewName.setText(talent.getName());
        Utils.loadImage(mContext, talent.getCover(), holder.imageView, 1);
        return convertView;
    }

    class ViewHolder {
        TextView textViewName;
        TextView textViewSelect;
        ImageView imageView;
    }

}
