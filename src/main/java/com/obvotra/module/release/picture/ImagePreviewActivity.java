/*
 * Shows a swipeable, zoomable preview of the local image paths passed in the intent extras
 * "Images" and "currentItem", with a position title such as "2/5". onCreate reads the path list
 * and start index before the views are bound, so initViews can build the pager from them. Page
 * swipes update the index through the view's listener. Deleting an image or choosing one edits the
 * list in place, and onStop posts the edited list on the default EventBus.
 */
package com.obvotra.module.release.picture;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.obvotra.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.release_image_preview_activity)
public class ImagePreviewActivity extends BaseActivity {

    @ViewById
    ImagePreviewView imagePreview;

    @ViewById(R.id.textView_release_preview_title)
    TextView textViewTitle;

    /**
     * Index of the image on screen, kept in step with the pager by the change listener and by the
     * delete branch.
     */
    private int curIndex;
    private List<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = getIntent().getStringArrayListExtra("Images");
        curIndex = getIntent().getIntExtra("currentItem", 0);
    }

    @Click({R.id.imageView_release_preview_back, R.id.textView_release_preview_selected, R.id.textView_release_preview_delete})
    void click(View view) {
        switch (view.getId()) {
            case R.id.imageView_release_preview_back:
                finish();
                break;
            case R.id.textView_release_preview_delete:
                // After removing the current path, the index moves back one unless it is already
                // 0. Deleting the last of 3 images at index 2 leaves index 1 and the title "2/2".
                // Deleting index 0 keeps index 0 and shows the image that shifted into that slot.
                paths.remove(curIndex);
                if (curIndex > 0) {
                    Log.i("viewPager", "" + curIndex);
                    curIndex--;
                }
                Log.i("viewPager", curIndex + "*******");
                if (paths.size() > 0) {
                    imagePreview.setDataLocal(paths, true, curIndex);
                    textViewTitle.setText((curIndex + 1) + "/" + paths.size());
                } else {
                    // With no images left there is nothing to preview, so the screen closes.
                    finish();
                }
                break;
            case R.id.textView_release_preview_selected:
                // Moves the current path to the front of the list, so [a, b, c] at index 2 becomes
                // [c, a, b], then closes; the reordered list leaves through onStop.
                String path = paths.get(curIndex);
                paths.remove(curIndex);
                paths.add(0, path);
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every exit here, whether back, deleting the last image or selecting, ends in finish, so
        // the list is posted each time the screen goes away.
        EventBus.getDefault().post(paths);
    }

    @AfterViews
    void initViews() {
        textViewTitle.setText((curIndex + 1) + "/" + paths.size());
        imagePreview.setDataLocal(paths, true, curIndex);
        imagePreview.setOnChangeListener(new ImagePreviewView.OnChangeListener() {
            @Override
            public void onChange(int curItem) {
                curIndex = curItem;
                textViewTitle.setText((curItem + 1) + "/" + paths.size());
            }
        });
    }
}
