/*
 * Grid adapter for at most nine square picture tiles loaded with Glide, plus a trailing
 * add-pictures tile while fewer than nine paths are set. Every getView call inflates a fresh item
 * and tags it with its ProgressBar. The first tile shows the set-cover bar only when there is more
 * than one picture.
 */
package com.obvotra.module.release.picture;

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

public class ReleasePictureAdapter extends BaseAdapter {
    private List<String> mPaths = new ArrayList<>();
    private Activity mContext;

    private int imageSize;
    private int coverPosition;

    public ReleasePictureAdapter(Activity context){
        mContext = context;
        // Four tiles share the screen width minus 45dp. If dip2px gives 135 pixels on a
        // 1080-pixel-wide screen, each tile is (1080 - 135) / 4 = 236 pixels after integer
        // division.
        imageSize = (ScreenUtils.getWidth(mContext) - ScreenUtils.dip2px(mContext, 45f)) / 4;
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
        // Three paths give 4 cells, the last being the add tile; nine or more paths give exactly 9
        // cells and no add tile.
        return mPaths.size()<9? mPaths.size()+1 : 9;
    }

    @Override
    public ProgressBar getItem(int position) {
        // Inflates a new item view for the position and returns the progress bar stored in its
        // tag.
        return (ProgressBar) getView(position, null, null).getTag();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate( R.layout.release_picture_item,null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_release_picture);
        ImageView imageViewFailure = (ImageView) view.findViewById(R.id.imageView_release_picture_failure);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar_release);
        LinearLayout layoutSetCover = (LinearLayout) view.findViewById(R.id.layout_release_picture_setCover);

        imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageSize,imageSize));
        view.setTag(progressBar);
        if (position == 0 && mPaths.size() > 1 ){
            layoutSetCover.setVisibility(View.VISIBLE);
        }else {
            layoutSetCover.setVisibility(View.GONE);
        }

        // The cell just past the last path is the add tile, for example position 3 when there are
        // 3 paths; every other cell loads its path.
        if (position == mPaths.size() && position < 9){
            imageView.setImageResource(R.mipmap.release_picture_add_pictures);
        }else {
            Glide.with(mContext).load(mPaths.get(position)).into(imageView);
        }

        return view;
    }
}
