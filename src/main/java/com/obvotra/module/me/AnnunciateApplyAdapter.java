/*
 * RecyclerView adapter for the recruitment-application list. It currently shows a fixed ten rows
 * built from one item layout and binds no data, only the row position. The holder finds the title,
 * type, sponsor, time, result and avatar views. A FooterClick per holder would post a FollowEvent
 * of view id and position to the default EventBus.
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
import com.obvotra.module.follow.FollowEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 招募适配器
 */
public class AnnunciateApplyAdapter extends RecyclerView.Adapter<AnnunciateApplyAdapter.SquareViewHolder> {


    private Context mContext;
    /**
     * Fixed row count returned by getItemCount; nothing changes it.
     */
    private int size = 10;

    public AnnunciateApplyAdapter(Context context){
        mContext = context;
    }


    @Override
    public int getItemViewType(int position) {
        // Cycles 0, 1, 2 by position, so position 7 gives type 1; onCreateViewHolder ignores the
        // type and inflates the same layout for all of them.
        return position%3;
    }

    @Override
    public AnnunciateApplyAdapter.SquareViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.me_annunciate_apply_item, null);
        return new AnnunciateApplyAdapter.SquareViewHolder(view);
    }

    //具体视图中的体现
    @Override
    public void onBindViewHolder(AnnunciateApplyAdapter.SquareViewHolder holder, final int position) {
        // Recycled holders keep their FooterClick, so the position is reset on every bind to match
        // the row now shown.
        holder.click.setPosition(position);

    }
    @Override
    public int getItemCount() {
        return size;
    }

    class SquareViewHolder extends RecyclerView.ViewHolder{

        private TextView textViewTitle,textViewType,textViewSponsor,textViewTime
                ,textViewResult;
        private ImageView imageView;
        private FooterClick click;


        SquareViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_me_annunciate_apply_title);
            textViewType = (TextView) itemView.findViewById(R.id.textView_me_annunciate_apply_type);
            textViewSponsor = (TextView) itemView.findViewById(R.id.textView_me_annunciate_apply_sponsor);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_me_annunciate_apply_time);
            textViewResult = (TextView) itemView.findViewById(R.id.textView_me_annunciate_apply_result);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_me_annunciate_apply_avatar);

            click = new FooterClick();
        }


    }


    /**
     * Handler shared by the clickable views of one row; receivers tell actions apart by the view
     * id in the event.
     */
    class FooterClick implements View.OnClickListener
    {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new FollowEvent(view.getId(),position));
        }
    }
}
