/*
 * Lets the user pick a cover frame for a video: ten evenly spaced frames are taken from the video
 * at the Intent's "path" extra and shown as a thumbnail strip, and a preview square dragged along
 * the strip selects one. initViews starts a worker thread running getVideoThumbnail, which appends
 * each frame to bitmaps and hands it to myHandler to add a thumbnail, asking for seekTo(0) after
 * the first. When the thread ends, handler sets hasInited and stops loading. onWindowFocusChanged
 * computes the slot boundaries that seekTo maps touches onto. The confirm button posts the chosen
 * Bitmap through EventBus.
 */
package com.obvotra.module.release.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlaro.library.activity.BaseActivity;
import com.obvotra.R;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 设置封面页面
 */
@EActivity(R.layout.release_video_cover_activity)
public class ReleaseVideoCoverActivity extends BaseActivity {

    @ViewById(R.id.relativeLayout_video_cover)
    RelativeLayout relativeLayout;
    @ViewById(R.id.imageView_video_cover)
    ImageView imageViewCover;
    @ViewById(R.id.imageView_video_cover_preview)
    ImageView imageViewPreview;
    @ViewById(R.id.layout_video_cover_covers)
    LinearLayout linearLayout;

    /**
     * Full display width in pixels.
     */
    private int wWidth;
    /**
     * After focus, the distance the preview can travel: display width minus preview width.
     */
    private int iWidth;
    private int tWidth;//每帧的距离
    /**
     * Right edge of each frame slot; seekTo picks the first slot whose edge is at or beyond the
     * preview's left margin.
     */
    private int[] arrayWidth;
    /**
     * Filled by the worker thread and read on the main thread by seekTo and click; it may hold
     * fewer than size frames while extraction runs or after it fails.
     */
    private List<Bitmap> bitmaps;
    /**
     * Slot chosen last by seekTo, starting at 0.
     */
    private int index;
    private Uri uri;
    private GestureDetector mGestureDetector;
    /**
     * The preview's own layout params; seekTo changes their leftMargin and sets them again.
     */
    private RelativeLayout.LayoutParams lp;
    @ViewById
    TextView textViewTitle, textViewRight;
    @ViewById
    Toolbar toolbar;

    /**
     * Stays false until extraction finishes, so until then each focus change recomputes the slot
     * geometry.
     */
    private boolean hasInited;

    private Context context;

    private List<String> paths = new ArrayList<>();

    /**
     * Posts the frame currently chosen by index to EventBus subscribers of Bitmap, then closes.
     * Before that frame is extracted, it closes without posting one.
     */
    @Click(R.id.include_btn_right)
    void click() {
        // The chosen slot may have no frame yet, in which case the screen closes without posting.
        if (index < bitmaps.size()) {
            EventBus.getDefault().post(bitmaps.get(index));
        }
        finish();
    }

    @AfterViews
    void initViews() {
        // Start time for the timing logs in getVideoThumbnail.
        curTime = System.currentTimeMillis();
        textViewTitle.setText("设置封面");
        textViewRight.setText("确认");
        initToolbar(toolbar);
        context = this;
        String path = getIntent().getStringExtra("path");
        uri = Uri.parse(path);
        bitmaps = new ArrayList<>();
        imageViewCover.setLayoutParams(new LinearLayout.LayoutParams(AppSettings.width, AppSettings.width));
        // Preview is a bit wider than one thumbnail: with AppSettings.width 1080 and size 10 it is
        // 108 + 10 = 118 pixels.
        int width = AppSettings.width / size + 10;
        imageViewPreview.setLayoutParams(new RelativeLayout.LayoutParams(width, width));


        // Extraction failures are caught inside getVideoThumbnail, so the finish message is still
        // sent and loading stops.
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                getVideoThumbnail(uri);
                handler.sendEmptyMessage(0);
            }
        });

        myThread.start();


        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector != null)
                    return mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Fetched after the params set above, so this is that RelativeLayout.LayoutParams object.
        lp = (RelativeLayout.LayoutParams) imageViewPreview.getLayoutParams();

        mGestureDetector = new GestureDetector(this, new CoverGestureListener());

        WindowManager wm = this.getWindowManager();
        wWidth = wm.getDefaultDisplay().getWidth();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The preview's width is only known once it has been laid out, so the geometry is computed
        // here rather than in initViews.
        if (!hasInited) {
            iWidth = imageViewPreview.getWidth();
            iWidth = wWidth - iWidth;
            tWidth = iWidth / size;
            arrayWidth = new int[size];

            for (int i = 0; i < size; i++) {
                // Example: display 1080, preview 118 gives iWidth 962, tWidth 96 and edges 96,
                // 192, ..., 960.
                arrayWidth[i] = tWidth + tWidth * i;
            }
            super.onWindowFocusChanged(hasFocus);
            showLoading(false);
        }
    }

    private void seekTo(float paramFloat) {
        // Centers the preview on the touch, then clamps its left edge to 0..iWidth. With preview
        // 118, a touch at x 300 gives 241, and the first edge at or beyond 241 is 288, so index
        // becomes 2.
        float f = paramFloat - imageViewPreview.getWidth() / 2;
        if (f < 0)
            f = 0;
        if (f > iWidth)
            f = iWidth;
        lp.leftMargin = (int) f;
        int i = 0;
        // If f is above the last edge (960 against an iWidth of 962 in the example, because tWidth
        // is rounded down), no slot matches and index and the images keep their previous values.
        while (true) {
            if (i < arrayWidth.length) {
                if (arrayWidth[i] >= f) {
                    index = i;
                    // The slot may be chosen before its frame exists; index still moves, but the
                    // images stay as they are.
                    if (i < bitmaps.size()) {
                        imageViewPreview.setImageBitmap(bitmaps.get(i));
                        imageViewCover.setImageBitmap(bitmaps.get(i));
                    }
                    break;
                }
                i++;
                continue;

            }
            break;
        }
        // Setting the params again applies the new margin.
        imageViewPreview.setLayoutParams(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Created on the main thread, so the worker's finish message runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hasInited = true;
                    stopLoading();
                    break;
            }
        }
    };

    long curTime;

    /**
     * Sets the frame count, the slot count and the thumbnail width, so it must be positive.
     */
    int size = 10;//视频封面数量

    public void getVideoThumbnail(Uri uri) {
        Log.i("videoCover", "开始" + (System.currentTimeMillis() - curTime));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // A missing duration makes Integer.valueOf throw NumberFormatException, a kind of
            // IllegalArgumentException, so it is caught below and no frames are taken.
            String time1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长
            int time = Integer.valueOf(time1) / 1000;

            // Duration in milliseconds is split into equal steps and frames are taken at steps
            // 1..size, so the last one is at the end: 25000 ms gives frames at 2.5 s, 5 s, ..., 25
            // s.
            int ti = Integer.valueOf(time1) / size;
            for (int i = 1; i <= size; i++) {
                Log.i("videoCover", i + "开始取帧" + (System.currentTimeMillis() - curTime));
                // The cast to long comes before multiplying, since the time is in microseconds: a
                // one-hour video gives 360000 * 10 * 1000 = 3.6e9, which is beyond int range.
                Bitmap frame = retriever.getFrameAtTime((long) ti * i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                Log.i("videoCover", i + "取帧结束" + (System.currentTimeMillis() - curTime));
                bitmaps.add(frame);
                // Views may only be changed on the main thread, so each frame is sent there to
                // become a thumbnail.
                Message msg = myHandler.obtainMessage();
                msg.obj = frame;
                msg.what = 1;
                myHandler.sendMessage(msg);
                // After the first frame, message 0 runs seekTo(0) so that frame shows as the
                // starting selection.
                if (i == 1)
                    myHandler.sendEmptyMessage(0);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Runs in finally so the retriever is released whether extraction succeeds or
                // fails.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 0:
                    seekTo(0);
                    break;
                case 1:
                    addImgView((Bitmap) msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }

    };


    public void addImgView(Bitmap bitmap) {
        SquareImageView imgView = new SquareImageView(context);
        // Square thumbnails one size-th of the width, so ten of them fill the row: 1080 / 10 = 108
        // pixels each.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppSettings.width / size, AppSettings.width / size);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setLayoutParams(lp);
        imgView.setImageBitmap(bitmap);
        linearLayout.addView(imgView);
    }

    /**
     * Loads a thumbnail from a path through Glide instead, with weight 1 so the thumbnails share
     * the row equally.
     */
    public void addImgView(String path) {
        SquareImageView imgView = new SquareImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setLayoutParams(lp);
        Glide.with(context).load(path).into(imgView);
        linearLayout.addView(imgView);

    }


    /**
     * 封面手势监听
     */
    private class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true keeps the detector receiving the rest of the gesture, so onScroll
            // gets the later move events.
            seekTo(event.getX());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
            // Follows the finger's current position, not the start of the drag.
            float f = paramMotionEvent2.getX();
            seekTo(f);
            return super.onScroll(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
        }
    }
}
