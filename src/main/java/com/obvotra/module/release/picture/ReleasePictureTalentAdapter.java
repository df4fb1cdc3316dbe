/*
 * Keeps its own list of talents, which setData replaces wholesale, and shows each talent's name as
 * the text of a release_talent_item view. The grid's recycled view is reused when one is passed
 * in.
 */
package com.obvotra.module.release.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.release.picture.data.model.TalentTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the talents bound to a post, one name chip each.
 */
public class ReleasePictureTalentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter's own list: setData copies the entries, so later edits to the caller's list show
     * only after setData is called again.
     */
    private List<TalentTag> mTalents = new ArrayList<>();

    public ReleasePictureTalentAdapter(Context context) {
        mContext = context;
    }

    /**
     * talents must not be null; it is read after the old entries are cleared.
     */
    public void setData(List<TalentTag> talents) {
        mTalents.clear();
        mTalents.addAll(talents);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTalents.size();
    }

    @Override
    public Object getItem(int position) {
        return mTalents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay fixed across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the item layout's root to be a TextView; parent is passed with attach
        // false, so its layout params apply without adding the view to it.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.release_talent_item, parent, false));
        textView.setText(mTalents.get(position).getName());
        return textView;
    }
}
