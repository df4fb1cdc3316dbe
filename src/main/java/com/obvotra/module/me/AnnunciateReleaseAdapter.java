/*
 * RecyclerView adapter for the user's own published recruitment posts. It keeps a private copy of
 * the AnnunciateResponse list, refilled by setData. Each row shows the theme, the avatar from
 * getPicture, and a state label plus a toggle button chosen by getIsRun. The detail, recruit and
 * edit buttons of a row share one FooterClick. It posts a FollowEvent of the clicked view id and
 * the row position to the default EventBus, leaving the action to a subscriber elsewhere.
 */
package com.obvotra.module.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 招募适配器
 */
public class AnnunciateReleaseAdapter extends RecyclerView.Adapter<AnnunciateReleaseAdapter.SquareViewHolder> {


    private Context mContext;

    /**
     * Owned by the adapter: setData copies entries in, so later changes to the caller's list are
     * not seen until setData runs again.
     */
    private List<AnnunciateResponse> mData = new ArrayList<>();

    public AnnunciateReleaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears, then copies, then redraws every row; an empty list leaves the adapter empty.
     */
    public void setData(List<AnnunciateResponse> data) {
        this.mData.clear();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Replaces the whole list but redraws only the row at position, so callers must use it only
     * when that single row changed, such as after toggling its recruitment.
     */
    public void setData(List<AnnunciateResponse> data,int position) {
        this.mData.clear();
        this.mData.addAll(data);
        notifyItemChanged(position);
    }


    @Override
    public AnnunciateReleaseAdapter.SquareViewHolder onCreateViewHolder(ViewGroup parent,
                                                                        int viewType) {
        // Inflating with the parent and attachToRoot false keeps the item root's layout params
        // without adding it twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.me_annunciate_release_item, parent, false);
        return new AnnunciateReleaseAdapter.SquareViewHolder(view);
    }

    //具体视图中的体现
    @Override
    public void onBindViewHolder(AnnunciateReleaseAdapter.SquareViewHolder holder, final int position) {
        // Updated on every bind because holders are recycled and the listener must report the row
        // currently shown.
        holder.click.setPosition(position);
        AnnunciateResponse response = mData.get(position);
        holder.textViewTitle.setText(response.getTheme());
        // getIsRun of 1 means recruiting is stopped, so the button offers "resume"; any other
        // value, 0 included, shows it as running with a "stop" button.
        if(1 == response.getIsRun()){
            holder.textViewState.setText("招募已停止");
            holder.textViewRecruit.setText("恢复招募");
        }else {
            holder.textViewState.setText("招募进行中");
            holder.textViewRecruit.setText("停止招募");
        }
        Utils.loadAvatar(mContext,response.getPicture(),holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class SquareViewHolder extends RecyclerView.ViewHolder{

        private TextView textViewTitle, textViewApplyNum, textViewState, textViewDetail, textViewRecruit
                , textViewEdit;
        private ImageView imageView;
        private FooterClick click;


        SquareViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_me_annunciate_release_title);
            textViewApplyNum = (TextView) itemView.findViewById(R.id.textView_me_annunciate_release_applyNum);
            textViewState = (TextView) itemView.findViewById(R.id.textView_me_annunciate_release_state);
            textViewDetail = (TextView) itemView.findViewById(R.id.textView_me_annunciate_release_detail);
            textViewRecruit = (TextView) itemView.findViewById(R.id.textView_me_annunciate_release_recruit);
            textViewEdit = (TextView) itemView.findViewById(R.id.textView_me_annunciate_release_edit);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_me_annunciate_release_avatar);

            click = new FooterClick();

            // All three buttons share one listener; the posted view id tells the receiver which
            // was pressed.
            textViewDetail.setOnClickListener(click);
            textViewRecruit.setOnClickListener(click);
            textViewEdit.setOnClickListener(click);
        }


    }


    class FooterClick implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Sends the position from the last bind, so a row clicked after a list change without
            // a rebind would report a stale index.
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));
        }
    }
}
