/*
 * Shows one row per talent group: a title above a flow layout of that group's tags, where at most
 * one tag can be selected. A chosen tag is posted on the default EventBus rather than passed to a
 * callback, so whichever subscriber is registered handles it; here that is the fragment, between
 * onStart and onStop.
 */
package com.obvotra.module.release.talent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.release.talent.data.model.TalentGroup;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TalentTagSelectAdapter extends RecyclerView.Adapter<TalentTagSelectAdapter.TalentSelectHolder> {

    /**
     * Starts empty so getItemCount works before setData. setData then keeps the caller's list
     * itself, so both sides share one object.
     */
    private List<TalentGroup> mData = new ArrayList<>();
    private Context mContext;

    public TalentTagSelectAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<TalentGroup> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public TalentTagSelectAdapter.TalentSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TalentSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.release_talent_select_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(TalentTagSelectAdapter.TalentSelectHolder holder, final int position) {
        final TalentGroup talentGroup = mData.get(position);
        holder.textViewTitle.setText(talentGroup.getTitle());
        // A new TagAdapter over the group's tags is set on every bind, so a recycled row always
        // shows the tags of the group now bound to it.
        holder.tagLayout.setAdapter(new TagAdapter<TalentTagResponse.TalentTag>(talentGroup.getTags()) {
            @Override
            public View getView(FlowLayout parent, int position, TalentTagResponse.TalentTag tag) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.release_talent_item, parent, false);
                tv.setText(tag.getName());
                return tv;
            }
        });
        // With a limit of one, the reported set holds at most one position, which is why only
        // array[0] is read below.
        holder.tagLayout.setMaxSelectCount(1);
        holder.tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Deselecting the only selected tag reports an empty set
                if (selectPosSet.isEmpty())
                    return;
                Integer[] array = new Integer[selectPosSet.size()];
                selectPosSet.toArray(array);
                // The set holds positions within this group's tags; for example, picking the third
                // tag gives {2} and so tags.get(2).
                TalentTagResponse.TalentTag talentTag = talentGroup.getTags().get(array[0]);
                EventBus.getDefault().post(talentTag);
            }
        });

        // Only the last group hides its divider. The else branch is needed because a recycled
        // holder may come from the last row with its divider already gone.
        if (position == mData.size() - 1)
            holder.cuttingLine.setVisibility(View.GONE);
        else
            holder.cuttingLine.setVisibility(View.VISIBLE);
    }

    class TalentSelectHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;
        private TagFlowLayout tagLayout;
        private View cuttingLine;

        TalentSelectHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_talent_select_title);
            tagLayout = (TagFlowLayout) itemView.findViewById(R.id.tags_talent_select);
            cuttingLine = itemView.findViewById(R.id.view_talent_select_cuttingLine);
        }
    }
}
