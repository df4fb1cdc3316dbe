/*
 * Binds reds to the horizontal strip in the home header: setData copies the given list into the
 * adapter's own list and refreshes every row. Each row has one Click listener whose position is
 * updated at bind time. A click posts a HomeEvent with the row view's id and that position on the
 * default EventBus, where HomeFragment opens the user's page.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.view.RoundRectImageView;
import com.obvotra.R;
import com.obvotra.module.home.data.model.RedsResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeRedsAdapter extends RecyclerView.Adapter<HomeRedsAdapter.HomeHorizontalViewHolder> {

    private Context mContext;
    /**
     * Holds its own copy, so later changes to the caller's list do not reach the rows until
     * setData is called again.
     */
    private List<RedsResponse> mDatas = new ArrayList<>();

    public HomeRedsAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<RedsResponse> reds) {
        mDatas.clear();
        mDatas.addAll(reds);
        notifyDataSetChanged();
    }

    @Override
    public HomeHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeHorizontalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_horizontal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeHorizontalViewHolder holder, int position) {
        // Holders are recycled, so the click position has to be refreshed on every bind rather
        // than set once in the constructor.
        holder.click.setPosition(position);
        // Spacer views show only before the first item and after the last; with a single item both
        // show.
        if (position == 0) {
            holder.viewLeft.setVisibility(View.VISIBLE);
        } else {
            holder.viewLeft.setVisibility(View.GONE);
        }
        if (position == mDatas.size() - 1) {
            holder.viewRight.setVisibility(View.VISIBLE);
        } else {
            holder.viewRight.setVisibility(View.GONE);
        }

        RedsResponse red = mDatas.get(position);
        holder.textViewLabel.setText(red.getName());
        holder.textViewName.setText(red.getNickname());

        Utils.loadImage(mContext, red.getPhoto(), holder.imageView, 5);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /*
    * viewHolder
    * */
    class HomeHorizontalViewHolder extends RecyclerView.ViewHolder {

        private RoundRectImageView imageView;
        private TextView textViewLabel;
        private TextView textViewName;
        private View viewLeft;
        private View viewRight;

        private Click click;

        HomeHorizontalViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundRectImageView) itemView.findViewById(R.id.img_home_horizontal_item);
            textViewLabel = (TextView) itemView.findViewById(R.id.textView_home_horizontal_label);
            textViewName = (TextView) itemView.findViewById(R.id.textView_home_horizontal_name);
            viewLeft = itemView.findViewById(R.id.view_home_horizontal_marginLeft);
            viewRight = itemView.findViewById(R.id.view_home_horizontal_marginRight);

            // One listener per holder, created once and reused across binds.
            click = new Click();
            itemView.setOnClickListener(click);
        }
    }

/*
* 点击接口
* */

    class Click implements View.OnClickListener {

        /**
         * Adapter position of the row last bound to this holder.
         */
        int position;

        void setPosition(int positon) {
            position = positon;
        }

        @Override
        public void onClick(View view) {
            // view is the row's itemView, so the event carries that view's id, which
            // HomeFragment's onEvent switches on.
            EventBus.getDefault().post(new HomeEvent(view.getId(), position));
        }
    }
}
