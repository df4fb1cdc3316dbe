/*
 * Binds a list of users to a horizontal row of avatar and nickname cards. setData replaces the
 * whole list, and each card reports a tap by posting a HomeEvent on EventBus with the clicked
 * view's id and the card's bound position, which a subscriber resolves against its own copy of the
 * list.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.view.RoundRectImageView;
import com.obvotra.R;
import com.obvotra.module.home.data.model.RedsResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewHomeRedsAdapter extends RecyclerView.Adapter<NewHomeRedsAdapter.HomeHorizontalViewHolder> {

    private Context mContext;
    /**
     * Five dp converted to pixels once, used as the gap between cards.
     */
    private int padding;

    private List<RedsResponse> mData = new ArrayList<>();

    public NewHomeRedsAdapter(Context context) {
        mContext = context;
        padding = ScreenUtils.dip2px(context, 5);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not shown
     * until setData runs again.
     */
    public void setData(List<RedsResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    class HomeHorizontalViewHolder extends RecyclerView.ViewHolder {

        private RoundRectImageView imageView;
        private TextView textViewName;

        /**
         * One listener per view holder; its position is rewritten on every bind, so a recycled
         * card reports its current position.
         */
        private Click click;

        HomeHorizontalViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundRectImageView) itemView.findViewById(R.id.img_home_new_reds_item);
            textViewName = (TextView) itemView.findViewById(R.id.textView_home_new_reds_name);
            click = new Click();
            itemView.setOnClickListener(click);
        }
    }

    class Click implements View.OnClickListener {
        int position;

        void setPosition(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View view) {
            // Only itemView has this listener, so the posted id is the item layout's root id; the
            // fragment matches it against layout_home_new_reds_item.
            EventBus.getDefault().post(new HomeEvent(view.getId(), position));
        }
    }


    @Override
    public HomeHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeHorizontalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_reds_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeHorizontalViewHolder holder, int position) {
        holder.click.setPosition(position);

        // Every card gets a left gap and only the last one also gets a right gap, so the row ends
        // with the same margin it starts with; with three items, positions 0 and 1 are left-padded
        // only and position 2 on both sides.
        if (position == mData.size() - 1) {
            holder.itemView.setPadding(padding, 0, padding, 0);
        } else {
            holder.itemView.setPadding(padding, 0, 0, 0);
        }

        RedsResponse data = mData.get(position);

        holder.textViewName.setText(data.getNickname());
        Utils.loadImage(mContext, data.getPhoto(), holder.imageView, 5);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
