/*
 * Shows talent items in a RecyclerView with a name, a name line, a price, a cover image and a
 * spacer below each row. setData replaces the rows and redraws the whole list. onBindViewHolder
 * fills recycled holders and stores each row index in the holder's click listener. A tap posts a
 * NewTalentEvent on the default EventBus with that index. Whether the last row gets a 60dp spacer
 * is fixed in the constructor from the userId it is given.
 */
package com.obvotra.module.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.NewTalentEvent;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewTalentAdapter extends RecyclerView.Adapter<NewTalentAdapter.TalentHolder> {

    private Context mContext;
    private List<TalentResponse> mData = new ArrayList<>();
    private int imageSize;
    private boolean showBlank;

    public NewTalentAdapter(Context context,String userId) {
        mContext = context;
        // Image height, 9/16 of the screen width, for example 1080 * 9 / 16 = 607 px with integer
        // division.
        imageSize = ScreenUtils.getWidth(mContext) * 9 / 16;
        // True only for a non-empty userId that differs from AppSettings.userId; then the last row
        // ends with a 60dp spacer.
        showBlank = !TextUtils.isEmpty(userId) && !AppSettings.userId.equals(userId);
    }

    /**
     * Copies into the adapter's own list, so changes to the caller's list show only after another
     * setData; a null list throws after the old rows are cleared.
     */
    public void setData(List<TalentResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public TalentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent keeps the XML root's layout params; the image size is set in the holder.
        return new TalentHolder(LayoutInflater.from(mContext).inflate(R.layout.discover_talent_new_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TalentHolder holder, int position) {
        // The listener is reused with the holder, so the position must be reset on every bind.
        holder.click.setPosition(position);
        TalentResponse talent = mData.get(position);
        holder.textViewTitle.setText(talent.getName());
        // detailsType 3 or an empty authentication name shows the nickname, type 2 the
        // authentication name, other types "auth/nick", for example "A/B".
        if(talent.getDetailsType() == 3 || TextUtils.isEmpty(talent.getAuthenticationName())){
            holder.textViewContent.setText(talent.getNickname());
        }else{
            if(talent.getDetailsType() == 2){
                holder.textViewContent.setText(talent.getAuthenticationName());
            }else{
                holder.textViewContent.setText(talent.getAuthenticationName() + "/" + talent.getNickname());
            }
        }
        // Unit 9 shows a fixed "price to be determined" label; any other unit shows the price
        // followed by the suffix StringUtils.transformUnit returns for that unit.
        if (talent.getUnit()==9) {
            holder.textViewPrice.setText("价格待定");
        } else {
            holder.textViewPrice.setText(talent.getPrice() + StringUtils.transformUnit(talent.getUnit()));
        }
        Utils.loadImage(mContext, talent.getWorksCover(), holder.imageView,4);
        Log.d("talentAdapter", AppSettings.constants.getImageUrlPrefix()+talent.getWorksCover());
        // Visibility is set in every branch because recycled holders keep it from their last row:
        // middle rows get a 10dp spacer, and the last row gets 60dp or none depending on
        // showBlank.
        if(position == mData.size() - 1) {
            if(showBlank) {
                holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext,60)));
                holder.cuttingLine.setVisibility(View.VISIBLE);
            }else {
                holder.cuttingLine.setVisibility(View.GONE);
            }
        }else {
            holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext,10)));
            holder.cuttingLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's views and owns one click listener for its whole life.
     */
    class TalentHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textViewTitle, textViewContent, textViewPrice;
        private View cuttingLine;
        private TalentClick click;

        TalentHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_talent_new_item);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_talent_new_item_title);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_talent_new_item_content);
            textViewPrice = (TextView) itemView.findViewById(R.id.textView_talent_new_item_price);
            cuttingLine = (View) itemView.findViewById(R.id.view_talent_new_item_cuttingLine);
            click = new TalentClick();
            // RelativeLayout params, so the image's parent in the layout is expected to be a
            // RelativeLayout; the height is set once per holder, not per bind.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageSize));
            itemView.setOnClickListener(click);
        }
    }

    /**
     * Sends the position from the last bind, not the item, so the receiver must look it up in a
     * list ordered the same way.
     */
    class TalentClick implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new NewTalentEvent(view.getId(), position));
        }
    }
}
