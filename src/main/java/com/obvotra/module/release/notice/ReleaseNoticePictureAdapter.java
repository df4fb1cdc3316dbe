/*
 * Grid adapter for notice pictures: it shows one cell per picture plus a trailing "add pictures"
 * tile, capped at nine cells. Cell width is the screen width minus 40dp split over three columns,
 * and cell height is 9/16 of that width. A picture loads from its local path when set, else from
 * its remote url with a size suffix built from the cell size.
 */
package com.obvotra.module.release.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class ReleaseNoticePictureAdapter extends BaseAdapter {
    /**
     * Holds the list passed to setData itself, so later changes to that list show up on the next
     * refresh.
     */
    private List<AnnunciateDetailResponse.Picture> mPaths;
    private Context mContext;
    private int imageSize;

    public ReleaseNoticePictureAdapter(Context context) {
        mPaths = new ArrayList<>();
        mContext = context;
        // Example: a 1080px screen where 40dp is 120px gives (1080 - 120) / 3 = 320px per cell.
        imageSize = (AppSettings.width - ScreenUtils.dip2px(mContext, 40.0F)) / 3;
    }

    public void setData(List<AnnunciateDetailResponse.Picture> paths) {
        mPaths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 pictures give 4 cells with the add tile last; 9 or more pictures give exactly
        // 9 cells and no add tile.
        return mPaths.size() < 9 ? mPaths.size() + 1 : 9;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call; the recycled view passed in is not reused.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.release_notice_picture_item, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView_release_notice_picture);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize * 9 / 16));

        // The add tile sits just after the last picture; with nine pictures getCount stops at 9,
        // so position 9 is never requested.
        if (position == mPaths.size() && position < 9) {
            imageView.setImageResource(R.mipmap.release_notice_add_pictures);
        } else {
            AnnunciateDetailResponse.Picture picture = mPaths.get(position);

            // A local path takes precedence over a url; when both are empty the cell stays blank.
            if (!TextUtils.isEmpty(picture.getPath())) {
                Glide.with(mContext).load(picture.getPath()).into(imageView);
            } else if (!TextUtils.isEmpty(picture.getUrl())) {
                // With imageSize 320 the suffix is "@180h_320w.webp", because 320 * 9 / 16 = 180.
                Glide.with(mContext)
                        .load(AppSettings.constants.getImageUrlPrefix() + picture.getUrl() + "@" + imageSize * 9 / 16 + "h_" + imageSize + "w.webp")
                        .into(imageView);
            }
        }

        return convertView;
    }
}
