/*
 * Shows a user's talent list in a RecyclerView. setData replaces the rows, and each row shows
 * name, price and details plus a horizontal gallery backed by its own nested adapter, followed by
 * a spacer line. Clicks are not handled here: the clickable parts of a row post a FollowEvent on
 * the default EventBus carrying the clicked view's id and the row position, for a subscriber to
 * act on.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.PersonalTalentResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalTalentAdapter extends RecyclerView.Adapter<PersonalTalentAdapter.TalentViewHolder> {

    private Context mContext;

    private boolean showBlank;

    /**
     * Copies into the adapter's own list, so the caller may keep changing its list; the whole list
     * is then redrawn.
     */
    public void setData(List<PersonalTalentResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    private List<PersonalTalentResponse> mData = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Types 0, 1 and 2 cycle by position, yet onCreateViewHolder ignores the type and inflates
        // one layout, so rows are recycled within separate pools per type.
        return position % 3;
    }

    public PersonalTalentAdapter(Context context, boolean showBlank) {
        mContext = context;
        this.showBlank = showBlank;
    }

    @Override
    public TalentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TalentViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.home_personal_talent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TalentViewHolder holder, int position) {
        PersonalTalentResponse talent = mData.get(position);
        // The holder's single listener is rebound to the current position each time, since
        // recycled holders move between rows.
        holder.click.setPosition(position);
        holder.textViewType.setText(talent.getName());
        // Unit 9 shows a fixed placeholder instead of a price; any other unit appends its
        // converted unit text to the price.
        if (talent.getUnit() != 9) {
            holder.textViewPrice.setText(talent.getPrice() + StringUtils.transformUnit(talent.getUnit()));
        } else {
            holder.textViewPrice.setText("价格待定");
        }
        holder.textViewContent.setText(talent.getDetails());
        holder.adapter.setData(talent.getList(), talent.getWorksCover());

        // Spacer height: ordinary rows get 10 dp, and the last row gets 60 dp when showBlank is
        // set, otherwise no spacer. With three rows, positions 0 and 1 get 10 dp and position 2
        // follows showBlank.
        if (position == mData.size() - 1) {
            if (showBlank) {
                holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 60)));
                holder.cuttingLine.setVisibility(View.VISIBLE);
            } else {
                holder.cuttingLine.setVisibility(View.GONE);
            }
        } else {
            // Params and visibility are set again because a recycled holder may carry the 60 dp or
            // GONE state left from a last row.
            holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
            holder.cuttingLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class TalentViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewType, textViewPrice, textViewContent
                , textViewDetail, textViewShare;

        private RecyclerView recyclerView;

        private View cuttingLine;

        /**
         * One listener per holder, shared by all its clickable views; onBindViewHolder keeps its
         * position current.
         */
        private FooterClick click = new FooterClick();

        private LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);

        /**
         * Each holder owns its gallery adapter and horizontal layout manager, which stay attached
         * across rebinds; only the data is replaced.
         */
        private PersonalTalentGalleryAdapter adapter =
                new PersonalTalentGalleryAdapter(mContext);

        TalentViewHolder(View itemView) {
            super(itemView);
            textViewType = (TextView) itemView.findViewById(R.id.textView_personal_talent_type);
            textViewPrice = (TextView) itemView.findViewById(R.id.textView_personal_talent_price);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_personal_talent_content);
            textViewDetail = (TextView) itemView.findViewById(R.id.textView_personal_talent_detail);
            textViewShare = (TextView) itemView.findViewById(R.id.textView_personal_talent_share);
            cuttingLine = itemView.findViewById(R.id.view_personal_talent_cuttingLine);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView_personal_talent_gallery);
            textViewDetail.setOnClickListener(click);
            textViewShare.setOnClickListener(click);
            itemView.setOnClickListener(click);
            recyclerView.setOnClickListener(click);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    class FooterClick implements View.OnClickListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Posts the clicked view's id with the stored position; the receiver tells detail,
            // share and row clicks apart by that id.
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));
        }
    }




}
