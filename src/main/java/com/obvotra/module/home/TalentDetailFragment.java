/*
 * Shows one talent's detail page. On start it requests the talent detail; on success it builds a
 * header row and a cover picture row, then requests the works and appends time, description and
 * picture or video rows for each work before handing the list to TalentDetailAdapter. Header
 * clicks come back over EventBus as FollowEvents and open either the owner's personal page or a
 * follow request, and an EditTalentEvent reloads everything. Fields filled from the detail
 * response drive share(), which offers reporting to other users and edit, upload and delete to the
 * owner.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.DeleteRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.TalentDetail;
import com.obvotra.module.home.data.model.TalentDetailResponse;
import com.obvotra.module.home.data.model.WorksRequest;
import com.obvotra.module.home.data.model.WorksResponse;
import com.obvotra.module.me.data.model.FollowChangedEvent;
import com.obvotra.module.release.talent.EditTalentActivity_;
import com.obvotra.module.release.talent.UploadTalentPopup;
import com.obvotra.module.release.talent.data.model.EditTalentEvent;
import com.obvotra.module.share.ShareCustomBtnListener;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.home_talent_detail_fragment)
public class TalentDetailFragment extends BaseFragment implements TalentDetailContract.View {

    @ViewById(R.id.recyclerView_talent_detail)
    RecyclerView recyclerView;
    @ViewById(R.id.swipeRefresh_talent_detail)
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private TalentDetailAdapter adapter;
    /**
     * Set through setPresenter by TalentDetailPresenter's constructor, which must therefore run
     * before initViews, because initViews uses it at once.
     */
    TalentDetailContract.Presenter mPresenter;

    /**
     * The fragment's working list is rebuilt from empty on every detail load, and the adapter
     * copies it only in showWorks.
     */
    private List<TalentDetail> mData = new ArrayList<>();
    private String id;
    /**
     * Blocks a second follow request while one is pending; followed() resets it whatever the
     * result.
     */
    private boolean isFollowing;
    private UploadTalentPopup popup;
    private String userId;
    /**
     * True when the logged-in user id equals the talent owner's id; it chooses which share menu
     * buttons appear.
     */
    private boolean isSelf;
    private String title;
    private String price;
    private String content;
    private String shareImageUrl;
    private CustomDialog dialog;

    /**
     * The id argument is read back in initViews; the generated TalentDetailFragment_ subclass is
     * the class that gets instantiated.
     */
    public static TalentDetailFragment_ newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        TalentDetailFragment_ fragment = new TalentDetailFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        id = getArguments().getString("id");
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorSwipeRefresh));
        // Pull gestures are disabled, so the layout never starts a refresh by swiping.
        swipeRefreshLayout.setEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new TalentDetailAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        popup = new UploadTalentPopup(getActivity());
        showLoading();
        // First load; the works request follows only from a successful detail response in
        // showTalentDetail.
        mPresenter.getTalentDetail(new DetailRequest(id));

        // Prepared once for the deleted case: it cannot be cancelled, and confirming finishes the
        // host activity.
        dialog = new CustomDialog(getActivity(), 1, null, new CustomDialog.ConfirmButtonOnClickListener() {
            @Override
            public void confirmButtonOnClick() {
                getActivity().finish();
            }
        });
        dialog.setTitle("该才艺已删除");
        dialog.setPositiveText("我知道了");
        dialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroy; returning null leaves
        // inflation to the layout named in @EFragment.
        EventBus.getDefault().register(this);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Clears pending presenter requests so their results are not delivered after the fragment
        // is destroyed.
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(FollowEvent event) {
        // clickId is the id of the header view that was clicked, as posted by the adapter's
        // FooterClick.
        switch (event.clickId) {
            case R.id.imageView_talent_detail_avatar:
                Intent intentHomePage = new Intent(getActivity(), PersonalPageActivity_.class);
                intentHomePage.putExtra("userId", userId);
                startActivity(intentHomePage);
                break;
            case R.id.textView_talent_detail_follow:
                // Following needs a login; without one the login flow starts and the click is
                // otherwise dropped.
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                // The flag is set right after sending, so repeated taps before followed() runs
                // send nothing more.
                if (!isFollowing) {
                    mPresenter.follow(new FollowRequest(AppSettings.userId, userId));
                    isFollowing = true;
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(EditTalentEvent event) {
        // After an edit the whole page reloads, which rebuilds both the detail and the works.
        showLoading();
        mPresenter.getTalentDetail(new DetailRequest(id));
    }

    @Override
    public void showTalentDetail(Response<TalentDetailResponse> response) {
        stopLoading();
        if (response.isSuccess()) {
            // Starting from empty means a reload replaces the earlier rows instead of duplicating
            // them.
            mData.clear();
            mData.add(new TalentDetail(TalentDetailAdapter.HEADER, response.getResult()));
            // The works cover becomes the first picture row, with fixed size values 16 and 9; both
            // are non-zero, so the adapter takes its ratio path instead of the square fallback.
            mData.add(new TalentDetail(TalentDetailAdapter.PICTURE,  new WorksResponse.Picture(response.getResult().getWorksCoverId(),
                    response.getResult().getWorksCover(), 16, 9)));
            // Works are fetched by the talent id from the response, turned into a string.
            mPresenter.getWorks(new WorksRequest(response.getResult().getId() + ""));

            // These fields feed share() and the follow and report actions, so share() depends on a
            // successful load having run first.
            userId = response.getResult().getUserId() + "";
            isSelf = TextUtils.equals(AppSettings.userId, userId);
            title = response.getResult().getName();
            // Same unit 9 rule as the adapter header, so the share text matches the price shown.
            if (response.getResult().getUnit() == 9) {
                price = "价格待定";
            } else {
                price = response.getResult().getPrice() + StringUtils.transformUnit(response.getResult().getUnit());
            }
            content = response.getResult().getDetails();
            // A 128 by 128 PNG of the cover is used as the share thumbnail.
            shareImageUrl = Utils.getImgUrl(response.getResult().getWorksCover(),"@128h_128w.png");
        } else {
            // Only a failure whose global error message equals this fixed text shows the dialog;
            // any other failure just stops the loading indicator.
            if ("已删除".equals(response.getErrMsg().getGlobal())) {
                dialog.show();
            }
        }
    }

    @Override
    public void showWorks(Response<List<WorksResponse>> response) {
        if (response.isSuccess()) {
            List<WorksResponse> data = response.getResult();
            // Each work adds a TIME row, a DESCRIPTION row, then one row per media item; type 1
            // marks a video work, whose single cover is copied onto every item before it becomes a
            // VIDEO row.
            for (WorksResponse worksResponse : data) {
                mData.add(new TalentDetail(TalentDetailAdapter.TIME, worksResponse.getCreateTime()));
                mData.add(new TalentDetail(TalentDetailAdapter.DESCRIPTION, worksResponse.getText()));
                List<WorksResponse.Picture> pictures = worksResponse.getList();
                for (WorksResponse.Picture picture : pictures) {
                    if (worksResponse.getType() == 1) {
                        picture.setCoverUrl(worksResponse.getCover());
                        mData.add(new TalentDetail(TalentDetailAdapter.VIDEO, picture));
                    } else {
                        mData.add(new TalentDetail(TalentDetailAdapter.PICTURE, picture));
                    }

                }
            }
            // The rows built in showTalentDetail reach the screen only here, together with the
            // works.
            adapter.setData(mData);
        }
    }

    /**
     * Must follow a successful showTalentDetail, since the title, price, image, owner id and self
     * flag all come from it.
     */
    public void share() {
        if (!isSelf) {//非自己
            ShareUtils.showCustomShareMenu(getActivity(), title, "(" + price + ")", shareImageUrl, Constant.SHARE_TALENT + id,
                    "tipOff", "share_report_icon",
                    new ShareCustomBtnListener() {
                        @Override
                        public void onShareCustomBtnClicked(String customBtnTextIdString) {
                            if (!LoginUtils.isLogin()) {
                                LoginUtils.checkAndLogin(getActivity());
                            } else {
                                Intent intent = new Intent(getActivity(), TipOffActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("userId", userId);
                                bundle.putString("id", id);
                                // The report screen gets the talent id, the owner's id and the
                                // fixed type string 3.
                                bundle.putString("type", "3");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });

        } else {
            ShareUtils.showCustomShareMenu(getActivity(), title, "(" + price + ")", shareImageUrl, Constant.SHARE_TALENT + id,
                    "edit", "share_edit_icon",
                    "upload", "share_upload_icon",
                    "delete", "share_delete_icon",
                    new ShareCustomBtnListener() {
                        @Override
                        public void onShareCustomBtnClicked(String customBtnTextIdString) {
                            // The button ids match the text ids passed to the menu above: edit
                            // opens the editor for this talent, upload shows the popup centred
                            // over the list, and delete asks the presenter to delete.
                            if ("edit".equals(customBtnTextIdString)) {
                                Intent intent = new Intent(getActivity(), EditTalentActivity_.class);
                                intent.putExtra("talentId", id);
                                startActivity(intent);

                            } else if ("upload".equals(customBtnTextIdString)) {
                                popup.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                                popup.showButton(id);
                            } else if ("delete".equals(customBtnTextIdString)) {
                                mPresenter.delete(new DeleteRequest(id, userId));
                            }
                        }
                    });
        }
    }

    @Override
    public void followed(Response<String> response) {
        // Cleared before checking success, so a failed follow can be tried again.
        isFollowing = false;
        if (response.isSuccess()) {
            // On success the header hides its follow button, and other screens learn of the change
            // through a FollowChangedEvent for this owner.
            adapter.follow();
            EventBus.getDefault().post(new FollowChangedEvent(true, userId));
        }
    }

    @Override
    public void deleteResult(Response<String> response) {
        if (response.isSuccess()) {
            WgUtils.showToast(getActivity(), "删除成功");
            // A successful delete shows a toast and closes the page; a failure does nothing.
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(TalentDetailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
