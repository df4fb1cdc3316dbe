/*
 * Feeds a horizontal RecyclerView with one cover image followed by the gallery images. setData
 * stores the cover and replaces the list, and onBindViewHolder maps each adapter position onto
 * either the cover or a list entry, so the adapter always reports one item more than the list
 * holds. Each row shows its divider unless it is the last row.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotra.R;
import com.obvotra.module.home.data.model.PersonalTalentResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalTalentGalleryAdapter extends RecyclerView.Adapter<PersonalTalentGalleryAdapter.HomeHorizontalViewHolder> {

    /**
     * This list belongs to the adapter. setData copies into it, so later changes to the caller's
     * list do not reach the adapter until setData runs again.
     */
    private List<PersonalTalentResponse.TalentImage> mData = new ArrayList<>();
    private Context mContext;
    private String cover;

    public PersonalTalentGalleryAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list throws NullPointerException, because ArrayList.addAll rejects null. An empty
     * list leaves only the cover row.
     */
    public void setData(List<PersonalTalentResponse.TalentImage> data, String cover) {
        this.cover = cover;
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public HomeHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeHorizontalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_personal_talent_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeHorizontalViewHolder holder, int position) {
        // The cover takes the first slot, the gallery images follow it.
        if (position == 0) {
            Utils.loadImage(mContext, cover, holder.imageView, 3);
        } else {
            // Position p reads list index p - 1. With three images, positions 1 to 3 read indexes
            // 0 to 2.
            Utils.loadImage(mContext, mData.get(position - 1).getUrl(), holder.imageView, 3);
        }

        // Because of the cover slot, the last position equals mData.size(). For example, 3 images
        // give positions 0 to 3, and position 3 hides its line. With no images, the lone cover row
        // hides it.
        if (position == mData.size()) {
            holder.cuttingLine.setVisibility(View.GONE);
        } else {
            holder.cuttingLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the cover row at position 0.
        return mData.size() + 1;
    }

    class HomeHorizontalViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private View cuttingLine;

        private Click click;

        HomeHorizontalViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView_personal_talent_item);
            cuttingLine = itemView.findViewById(R.id.view_personal_talent_item_cuttingLine);
        }
    }

    class Click implements View.OnClickListener {
        int position;

        void setPosition(int positon) {
            this.position = positon;
        }

        @Override
        public void onClick(View view) {
            // Posts a HomeEvent carrying the clicked view's id and the stored position.
            EventBus.getDefault().post(new HomeEvent(view.getId(), position));
        }
    }
}
