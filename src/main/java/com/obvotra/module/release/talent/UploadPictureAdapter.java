/*
 * Backs a grid of chosen picture paths, capped at nine cells, with a trailing add tile while fewer
 * than nine pictures are held. Each cell is freshly inflated, given a square image, and tagged
 * with its progress bar so getItem can reach it.
 */
package com.obvotra.module.release.talent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;

import java.util.ArrayList;
import java.util.List;

public class UploadPictureAdapter extends BaseAdapter {

    private List<String> mPaths = new ArrayList<>();

    private Activity mContext;

    private int imageSize;

    private int coverPosition;

    public UploadPictureAdapter(Activity context) {
        this.mContext = context;
        // Four squares share the width left after 45dp of spacing. For example, on a 1080px screen
        // where 45dp is 135px, (1080 - 135) / 4 gives 236px with integer division.
        imageSize = (ScreenUtils.getWidth(mContext) - ScreenUtils.dip2px(mContext, 45.0F))/4;
    }

    public void setData(List<String> paths){
        mPaths.clear();
        mPaths.addAll(paths);
        notifyDataSetChanged();
    }

    public void setCover(int position){
        coverPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Three paths give four cells, the last being the add tile; nine or more paths give
        // exactly nine cells and no add tile.
        return mPaths.size()<9?mPaths.size()+1:9;
    }

    @Override
    public ProgressBar getItem(int position) {
        return (ProgressBar) getView(position,null,null).getTag();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.release_picture_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_release_picture);
        ImageView imageViewFailure = (ImageView) view.findViewById(R.id.imageView_release_picture_failure);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar_release);
        LinearLayout layoutSetCover = (LinearLayout) view.findViewById(R.id.layout_release_picture_setCover);

        imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageSize,imageSize));

        view.setTag(progressBar);

        // The set-cover control shows only on the first cell, and only when there is more than one
        // picture to choose from.
        if (position == 0 && mPaths.size()>1){
            layoutSetCover.setVisibility(View.VISIBLE);
        } else {
            layoutSetCover.setVisibility(View.GONE);
        }

        // The cell just past the last path is the add tile; for example, with three paths it is
        // position 3. With nine paths, position 9 is never requested, so every cell loads a
        // picture through Glide.
        if (position==mPaths.size()&&position<9){
            imageView.setImageResource(R.mipmap.release_picture_add_pictures);
        } else {
            Glide.with(mContext).load(mPaths.get(position)).into(imageView);
        }
        return view;
    }
}
