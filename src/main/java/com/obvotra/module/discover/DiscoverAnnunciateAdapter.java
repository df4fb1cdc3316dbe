/*
 * Binds announcement items to RecyclerView rows: a wide picture, the theme, a slash-joined list of
 * recruited categories, and a line of dates and place. The adapter keeps its own list, which
 * setData replaces wholesale. Each holder owns one click listener whose position is refreshed on
 * every bind. A click is posted on the default EventBus as a FollowEvent rather than handled here.
 * The spacer under the last row depends on whether the list belongs to another user.
 */
package com.obvotra.module.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoverAnnunciateAdapter extends RecyclerView.Adapter<DiscoverAnnunciateAdapter.AnnunciationViewHolder> {

    private Context mContext;
    /**
     * The adapter's own copy: setData copies entries in, so later changes to the caller's list do
     * not show until setData runs again.
     */
    private List<AnnunciateResponse> mData = new ArrayList<>();
    private boolean showBlank;
    private int imageSize;

    public DiscoverAnnunciateAdapter(Context context, String userId) {
        mContext = context;
        // True only when userId is non-empty and differs from AppSettings.userId; for example a
        // null id or the signed-in user's id gives false, and another user's id gives true.
        showBlank = !(TextUtils.isEmpty(userId) || AppSettings.userId.equals(userId));
        // Screen width in pixels, used as the picture width of every row.
        imageSize = ScreenUtils.getWidth(mContext);
    }

    public void setData(List<AnnunciateResponse> data) {
        // Clear runs before addAll, so data must be a different list from mData; passing the
        // adapter's own list would leave it empty.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public AnnunciationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnnunciationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.discover_annunciation_item, null));
    }

    @Override
    public void onBindViewHolder(AnnunciationViewHolder holder, int position) {
        // Updated on every bind because holders are recycled; a click then reports the row this
        // holder currently shows, not the one it was created for.
        holder.click.setPosition(position);
        AnnunciateResponse annunciate = mData.get(position);
        holder.textViewTitle.setText(annunciate.getTheme());
        // Each category name gets a trailing slash, and the last slash is cut off below:
        // categories A and B build "A/B/", which becomes "A/B"; an empty list leaves the text
        // after the label empty.
        StringBuffer sbRecruit = new StringBuffer();
        for (AnnunciateResponse.Recruit recruit : annunciate.getRecruitmentList()) {
            sbRecruit.append(recruit.getCategoryName() + "/");
        }
        String recruit = "";
        // The size guard matters: with no categories the buffer is empty, length() - 1 is -1, and
        // substring would throw.
        if (annunciate.getRecruitmentList().size() > 0) {
            recruit = sbRecruit.substring(0, sbRecruit.length() - 1);
        }
        holder.textViewContent.setText("招募:" + recruit);
        StringBuffer stringBuffer = new StringBuffer();
        // Both ends of the period use the same M月d日 pattern and are joined by a hyphen.
        stringBuffer.append(StringUtils.dateFormat("M月d日", annunciate.getStartTime()) + "-" + StringUtils.dateFormat("M月d日", annunciate.getEndTime()));
        // A missing province shows 不限 instead. The city is appended only when it is present and
        // not already 不限, and the address only when present, each after a vertical bar. For
        // example, province P, city 不限 and address X give the dates, two spaces, then P|X.
        if (!TextUtils.isEmpty(annunciate.getProvince())) {
            stringBuffer.append("  " + annunciate.getProvince());
        } else {
            stringBuffer.append("  不限");
        }
        if (!TextUtils.isEmpty(annunciate.getCity()) && !"不限".equals(annunciate.getCity())) {
            stringBuffer.append("|" + annunciate.getCity());
        }
        if (!TextUtils.isEmpty(annunciate.getAdds())) {
            stringBuffer.append("|" + annunciate.getAdds());
        }
        holder.textViewAddr.setText(stringBuffer.toString());
        Utils.loadImage(mContext, annunciate.getPicture(), holder.imageViewContent, 4);
        // Only the last row can get the tall 60dp spacer, and only when showBlank is set;
        // otherwise the spacer is hidden there. Every other row gets a 10dp divider. Both visible
        // branches set the layout params because a recycled view may still carry the other height.
        if (position == mData.size() - 1) {
            if (showBlank) {
                holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 60.0F)));
                holder.cuttingLine.setVisibility(View.VISIBLE);
            } else {
                holder.cuttingLine.setVisibility(View.GONE);
            }
        } else {
            holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10.0F)));
            holder.cuttingLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class AnnunciationViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewContent;
        private TextView textViewContent;
        private TextView textViewTitle;
        private TextView textViewAddr;
        private View cuttingLine;
        private FooterClick click;

        AnnunciationViewHolder(View itemView) {
            super(itemView);
            imageViewContent = (ImageView) itemView.findViewById(R.id.img_discover_annunciate_picture);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_discover_annunciate_content);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_discover_annunciate_title);
            textViewAddr = (TextView) itemView.findViewById(R.id.textView_discover_annunciate_addr);
            cuttingLine = itemView.findViewById(R.id.view_discover_annunciate_cuttingLine);
            // The picture height is two thirds of the width using integer division; for example, a
            // 1080 px screen gives 1080 × 720.
            imageViewContent.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize * 2 / 3));
            // One listener per holder, created once; onBindViewHolder only updates its position.
            click = new FooterClick();
            itemView.setOnClickListener(click);
        }
    }

    class FooterClick implements View.OnClickListener {
        int position;


        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // view is the clicked row, so the event carries that row's view id and the position
            // last bound to this holder; the subscribers decide what a click does.
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));
        }
    }
}
