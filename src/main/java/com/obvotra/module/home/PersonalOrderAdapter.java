/*
 * Adapter for the order list, showing a fixed number of rows whose title ends with the list type.
 * Each view holder owns one click listener whose position is updated on every bind. A click posts
 * a FollowEvent with the clicked view's id and that position on the default EventBus.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;

import org.greenrobot.eventbus.EventBus;

public class PersonalOrderAdapter extends RecyclerView.Adapter<PersonalOrderAdapter.SquareViewHolder> {

    private Context mContext;
    /**
     * The row count is fixed at 10; no data list backs the rows.
     */
    private int size = 10;
    private int type;

    public PersonalOrderAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // The type cycles 0, 1, 2 (position 5 gives 2), yet every type inflates the same layout,
        // so the types only split rows into separate recycling pools.
        return position % 3;
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so no parent layout parameters are applied to it.
        return new SquareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_personal_info_order_item, null));
    }

    @Override
    public void onBindViewHolder(SquareViewHolder holder,int position) {
        // Holders are reused across positions, so the listener's position must be refreshed on
        // every bind.
        holder.click.setPosition(position);
        // The title is the label followed by the type number, e.g. type 2 yields the label and
        // then "2".
        holder.textViewTitle.setText("邀约主题"+type);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    class SquareViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textViewTitle;
        private TextView textViewTime;
        private TextView textViewPrice;
        private FooterClick click;

        SquareViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_personal_info_order_title);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_personal_info_order_time);
            textViewPrice = (TextView) itemView.findViewById(R.id.textView_personal_info_order_price);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_personal_info_order_avatar);
            click = new FooterClick();
        }
    }

    class FooterClick implements View.OnClickListener{

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The event reports the id of the clicked view and the position the holder was last
            // bound to.
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));

        }
    }
}
