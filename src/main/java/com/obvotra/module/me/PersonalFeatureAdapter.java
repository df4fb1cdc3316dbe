/*
 * Lists feature groups, each with a title and a tag cloud in a TagFlowLayout, and records the
 * user's picks for each group. setData fills mData and puts an empty FeatureGroup at the same
 * index in selected. onBindViewHolder seeds that selected group on the first bind and then edits
 * it as tags are tapped. getSelected returns the live selected list, so callers see the picks made
 * so far.
 */
package com.obvotra.module.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.me.data.model.FeatureGroup;
import com.obvotra.module.me.data.model.PersonalFeatureResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PersonalFeatureAdapter extends RecyclerView.Adapter<PersonalFeatureAdapter.TalentSelectHolder> {
    
    private List<FeatureGroup> mData = new ArrayList<>();
    /**
     * Parallel to mData: index i holds the picks for group i and shares its id and title.
     */
    private List<FeatureGroup> selected = new ArrayList<>();
    
    /**
     * Ids, as strings, of the tags that start out selected.
     */
    private List<String> selectIds = new ArrayList<>();
    
    /**
     * Rows already seeded from selectIds; a row is seeded only on its first bind.
     */
    private Set<Integer> seededPositions = new HashSet<>();
    
    private Context mContext;
    
    public PersonalFeatureAdapter(Context context) {
        this.mContext = context;
    }
    
    /**
     * Appends rather than replaces, adding one selected group for each new group so the indexes
     * keep matching.
     */
    public void setData(List<FeatureGroup> data, List<String> ids) {
        mData.addAll(data);
        selectIds.addAll(ids);
        
        for (FeatureGroup featureGroup : data) {
            selected.add(new FeatureGroup(featureGroup.getId(), featureGroup.getTitle()));
        }
        
        notifyDataSetChanged();
    }
    
    public List<FeatureGroup> getSelected() {
        return selected;
    }
    
    @Override
    public TalentSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TalentSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.release_talent_select_item, parent, false));
    }
    
    @Override
    public int getItemCount() {
        return mData.size();
    }
    
    @Override
    public void onBindViewHolder(TalentSelectHolder holder, int position) {
        final FeatureGroup featureGroup = mData.get(position);
        final FeatureGroup selectedGroup = selected.get(position);
        
        holder.textViewTitle.setText(featureGroup.getTitle());
        
        TagAdapter<PersonalFeatureResponse> adapter = new TagAdapter<PersonalFeatureResponse>(featureGroup.getTags()) {
            @Override
            public View getView(FlowLayout parent, int position, PersonalFeatureResponse tag) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.release_talent_item, parent, false);
                tv.setText(tag.getName());
                return tv;
            }
        };
        
        holder.tagLayout.setAdapter(adapter);
        // Indexes of the tags to show as checked. Example: selectIds holds "5" and the group's
        // tags have ids 3, 5 and 7, so the first bind adds the id-5 tag to the selected group and
        // set becomes {1}.
        Set<Integer> set = new HashSet<>();
        // Set.add returns true only the first time a position is added, which marks the first
        // bind.
        boolean seed = seededPositions.add(position);
        for (int i = 0; i < featureGroup.getTags().size(); i++) {
            PersonalFeatureResponse tag = featureGroup.getTags().get(i);
            // Tags whose id string is in selectIds start checked on the first bind of a row.
            // Later binds show the group's current selection.
            if (seed && selectIds.contains(tag.getId() + "")) {
                if (!selectedGroup.getTags().contains(tag)) {
                    selectedGroup.getTags().add(tag);
                }
            }
            // Checking against the selected group keeps tapped choices when the row is bound
            // again.
            if (selectedGroup.getTags().contains(tag)) {
                set.add(i);
            }
        }
        adapter.setSelectedList(set);
        
        // The row at index 2 allows one tag and hides the multiple-choice label; every other row
        // allows up to three.
        if (position == 2) {
            holder.tagLayout.setMaxSelectCount(1);
            holder.textViewMultiple.setVisibility(View.GONE);
        } else {
            holder.tagLayout.setMaxSelectCount(3);
            holder.textViewMultiple.setVisibility(View.VISIBLE);
        }
        holder.tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Each change replaces the group's picks with the tags at the chosen indexes, so
                // selected follows the layout's current selection.
                selectedGroup.getTags().clear();
                for (Integer integer : selectPosSet) {
                    PersonalFeatureResponse tag = featureGroup.getTags().get(integer);
                    selectedGroup.getTags().add(tag);
                }
            }
        });
        // Only the last row hides its divider.
        if (position == mData.size() - 1) {
            holder.cuttingLine.setVisibility(View.GONE);
        } else {
            holder.cuttingLine.setVisibility(View.VISIBLE);
        }
    }
    
    class TalentSelectHolder extends RecyclerView.ViewHolder {
        
        private TextView textViewTitle;
        
        private TextView textViewMultiple;
        
        private TagFlowLayout tagLayout;
        
        private View cuttingLine;
        
        TalentSelectHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_talent_select_title);
            textViewMultiple = (TextView) itemView.findViewById(R.id.textView_talent_select_title_multiple);
            tagLayout = (TagFlowLayout) itemView.findViewById(R.id.tags_talent_select);
            cuttingLine = itemView.findViewById(R.id.view_talent_select_cuttingLine);
        }
    }
}
