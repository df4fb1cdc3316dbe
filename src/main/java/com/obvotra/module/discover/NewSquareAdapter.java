/*
 * Shows the discovery square list in a RecyclerView, one row per item with a name, a text and a
 * picture, and each row's height fixed to 2/5 of the screen width. setData copies in a new list
 * and redraws it all. On each bind the row index is stored in the holder's click listener, and a
 * tap posts a NewSquareEvent with that index on the default EventBus for the hosting screen to
 * resolve.
 */
package com.obvotra.module.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.NewSquareEvent;
import com.obvotra.module.discover.data.model.NewSquareResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewSquareAdapter extends RecyclerView.Adapter<NewSquareAdapter.CelebrityViewHolder>{

    private List<NewSquareResponse> mData = new ArrayList<>();
    private Context mContext;
    private int imageSize;

    public NewSquareAdapter(Context context) {
        mContext = context;
        // Row height, for example 1080 * 2 / 5 = 432 px on a 1080 px wide screen.
        imageSize=ScreenUtils.getWidth(mContext)*2/5;

    }

    /**
     * Clears before adding, so a null list leaves the adapter empty and then throws from addAll.
     */
    public void setData(List<NewSquareResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows cycle through types 0, 1, 2 (position 4 gives 1); RecyclerView reuses a holder only
        // for a row of the same type, though every type inflates the same layout.
        return position%3;
    }

    @Override
    public CelebrityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CelebrityViewHolder(LayoutInflater.from(mContext).inflate(R.layout.discover_square_new_item, null));
    }

    @Override
    public void onBindViewHolder(CelebrityViewHolder holder, int position) {
        // Must be refreshed on each bind because the holder, and so its listener, is reused for
        // other rows.
        holder.click.setPosition(position);
        NewSquareResponse square = mData.get(position);
        holder.textViewTitle.setText(square.getName());
        holder.textViewContent.setText(square.getText());
        Utils.loadImage(mContext, square.getPicture(), holder.imageView,7);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class CelebrityViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textViewTitle, textViewContent;
        private ItemClick click;

        CelebrityViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_square_new_item);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_square_new_title);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_square_new_content);
            click = new NewSquareAdapter.ItemClick();
            // Replaces the root's params with a full-width row of fixed height, because the row
            // was inflated without a parent.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, imageSize));
            itemView.setOnClickListener(click);
        }
    }

    /**
     * Taps report the position of the last bind and the id of the tapped row root.
     */
    class ItemClick implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new NewSquareEvent(view.getId(), position));
        }
    }

}
