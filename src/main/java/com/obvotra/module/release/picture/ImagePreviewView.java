package com.obvotra.module.release.picture;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fenlaro.library.view.CustomViewPager;
import com.obvotra.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;

import uk.co.senab.photoview.PhotoView;

@EViewGroup
public class ImagePreviewView extends RelativeLayout {

    /**
     * Optional; while it is null, page changes are only recorded in curItem.
     */
    private OnChangeListener listener;

    private ImageAdapter adapter;
    private List<String> imgs = new ArrayList<>();
    /**
     * One PhotoView per entry of imgs, in the same order; initData rebuilds it in full.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private CustomViewPager viewPager;

    private Context context;
    private int curItem = 0;

    public int getCurItem() {
        return curItem;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public ImagePreviewView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ImagePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_image_preview, this, true);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager_imagePreview);
        adapter = new ImageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page before notifying, so getCurItem already matches when the
                // listener runs.
                curItem = position;
                if (listener != null) {
                    listener.onChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The strings are copied unchanged and later parsed as URIs. A null list is ignored and the
     * previous images stay.
     */
    public void setDataNet(List<String> urls, boolean zoomable, int postion) {
        if (urls != null) {
            imgs.clear();
            imgs.addAll(urls);
            initData(zoomable, postion);
        }
    }

    public void setDataLocal(List<String> paths, boolean zoomable, int position) {
        if (paths != null) {
            imgs.clear();
            for (String path : paths) {
                imgs.add("file:///" + path);
            }
            Log.i("preView", position + "");
            initData(zoomable, position);
        }
    }

    private void initData(boolean zoomable, int position) {
        // All previous views are dropped and new ones built, so each call reloads every image.
        imageViews.clear();
        for (int i = 0; i < imgs.size(); i++) {
            PhotoView imageView = new PhotoView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            imageView.setZoomable(zoomable);
            Glide.with(context).load(Uri.parse(imgs.get(i))).into(imageView);
            imageViews.add(imageView);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager discard its current
        // pages and instantiate the new views.
        adapter.notifyDataSetChanged();
        // An index at or past the end leaves the pager's current page as it is.
        if (position < imgs.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    public interface OnChangeListener {
        public void onChange(int curItem);
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a prebuilt view, and the view itself is returned as the page key, which
            // isViewFromObject matches by identity.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so notifyDataSetChanged rebuilds pages from the new
            // imageViews instead of keeping the replaced ones.
            return POSITION_NONE;
        }
    }
}
