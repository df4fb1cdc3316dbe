/*
 * Full-screen preview of a notice's pictures where the user can delete one or move the current one
 * to the front of the list. onCreate reads the list and starting index from the launching intent
 * before views are bound, and initViews then fills the pager and the "n/total" title. Page changes
 * update curIndex, which both buttons act on. When the screen stops, the edited list is posted on
 * the default EventBus so a subscriber receives the changes.
 */
package com.obvotra.module.release.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.obvotra.R;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse.Picture;
import com.obvotra.module.release.picture.ImagePreviewView;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.release_image_preview_activity)
public class NoticeImagePreviewActivity extends BaseActivity{

    @ViewById(R.id.textView_release_preview_title)
    TextView textViewTitle;
    @ViewById
    ImagePreviewView imagePreview;

    private List<Picture> paths;
    /**
     * Index of the picture on screen; the change listener keeps it in sync with the pager, and a
     * delete adjusts it.
     */
    private int curIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = (List<Picture>) getIntent().getSerializableExtra("Images");
        curIndex = getIntent().getIntExtra("currentItem", 0);
    }

    @Click({R.id.textView_release_preview_delete,R.id.textView_release_preview_selected})
    void click(View view) {
        switch (view.getId()) {
            // Moves the current picture to position 0 and closes: for example, [A, B, C] with
            // curIndex 2 becomes [C, A, B]. onStop then publishes the new order.
            case R.id.textView_release_preview_selected:
                Picture option = paths.get(curIndex);
                paths.remove(curIndex);
                paths.add(0, option);
                finish();
                break;
            case R.id.textView_release_preview_delete:
                paths.remove(curIndex);
                // Stepping back keeps the index in range after the last item is removed: with 3
                // pictures and curIndex 2, 2 remain, curIndex becomes 1 and the title reads "2/2".
                // At index 0 the index stays 0 and shows the picture that moved up.
                if (curIndex > 0) {
                    Log.i("viewPager",curIndex+"");
                    curIndex--;
                }
                Log.i("viewPager",curIndex+"*******");
                if (paths.size() > 0) {
                    imagePreview.setDataNet(getPaths(paths),true,curIndex);
                    textViewTitle.setText((curIndex + 1) + "/" + paths.size());
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private List<String> getPaths(List<Picture> list){
        List<String> temp = new ArrayList<>();
        for(Picture option:list){
            if(option.getId() != -1 && !TextUtils.isEmpty(option.getUrl())){
                temp.add(AppSettings.constants.getImageUrlPrefix() + option.getUrl()+"@.webp");
            }else if(!TextUtils.isEmpty(option.getPath())){
                temp.add("file:///" + option.getPath());
            }
        }
        return temp;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts on every stop, whether or not the list changed.
        EventBus.getDefault().post(paths);
    }

    @AfterViews
    void initViews() {
        textViewTitle.setText((curIndex + 1) + "/" + paths.size());
        imagePreview.setDataNet(getPaths(paths),true,curIndex);
        imagePreview.setOnChangeListener(new ImagePreviewView.OnChangeListener() {
            @Override
            public void onChange(int curItem) {
                curIndex = curItem;
                textViewTitle.setText((curIndex+1) + "/" + paths.size());
            }
        });
    }
}
