/*
 * Adapter for the detail's pictures. setData copies a list in. getView inflates or reuses one row
 * per picture, loads the picture's URL into the row's image, and sizes the image to the full
 * AppSettings.width with a height that keeps the picture's aspect ratio.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.model.TrendsDetailResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrendsDetailPictureAdapter extends BaseAdapter {
    /**
     * Owned copy: setData replaces its contents instead of keeping the caller's list.
     */
    private List<TrendsDetailResponse.Picture> mData;
    private int imageSize;
    private Context mContext;

    public TrendsDetailPictureAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
        imageSize = ScreenUtils.getWidth(mContext);
    }

    public void setData(List<TrendsDetailResponse.Picture> data) {
        // A null list is ignored, which keeps the current pictures and sends no change
        // notification.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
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
            // Inflated without a parent, so the item layout's own root params are not applied; the
            // image's params are set explicitly below for each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_trends_detail_picture_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView_trends_detail_item);
            // The maximum width matches the AppSettings.width used for the layout params below.
            viewHolder.imageView.setMaxWidth(AppSettings.width);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows carry their holder in the tag, so the image view is not searched for
            // again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TrendsDetailResponse.Picture picture = mData.get(position);
        // The holder is reused across positions, so the URL and size are set on every bind, not
        // only on first inflation.
        Utils.loadImage(mContext, picture.getUrl(), viewHolder.imageView, "@.webp");
        // A zero width is not divided by; that row's height falls back to wrapping the
        // picture instead. Example: width 1080 and a 800x600 picture give a height of
        // 1080*600/800 = 810. Integer division truncates.
        if (picture.getWidth() != 0) {
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(AppSettings.width, (AppSettings.width * picture.getHeight() / picture.getWidth())));
        } else {
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(AppSettings.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Logs the full image address, built from the configured prefix plus the picture's URL.
        Log.d("trendsDetailAdapter", AppSettings.constants.getImageUrlPrefix() + picture.getUrl());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
