/*
 * Lists the roles an announcement recruits, one text row per RecruitResponse. The adapter owns its
 * own list: setData swaps the contents and redraws everything. Each row is built in
 * onBindViewHolder from the role's category, head count and either its price with unit or a
 * price-pending note.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.release.notice.data.model.RecruitResponse;

import java.util.ArrayList;
import java.util.List;

public class AnnunciateDetailAdapter extends RecyclerView.Adapter<AnnunciateDetailAdapter.AnnunciateViewHolder> {
    private List<RecruitResponse> mData;
    private Context mContext;

    public AnnunciateDetailAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
    }

    /**
     * The incoming list is copied into mData rather than kept, so later changes to the caller's
     * list do not show until setData is called again. A null argument would fail in addAll.
     */
    public void setData(List<RecruitResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public AnnunciateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnnunciateViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_annunciate_detail_item, null));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(AnnunciateViewHolder holder, int position) {
        RecruitResponse recruitment = mData.get(position);
        StringBuffer stringBuffer = new StringBuffer();
        // Example: category "Actor", number 3, unit 9 gives "Actor (3人、价格待定) ". With any other
        // unit the price and the text from transformUnit follow the "、" and the row ends with ")".
        // Unit 9 is the only value checked here.
        stringBuffer.append(recruitment.getCategoryName() + " (" + recruitment.getNumber() + "人、");
        if (recruitment.getUnit() == 9){
            stringBuffer.append("价格待定) ");
        } else {
            stringBuffer.append(recruitment.getPrice() + StringUtils.transformUnit(recruitment.getUnit()) + ")");
        }
        ((TextView) holder.itemView).setText(stringBuffer.toString());
    }

    class AnnunciateViewHolder extends RecyclerView.ViewHolder {

        AnnunciateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
