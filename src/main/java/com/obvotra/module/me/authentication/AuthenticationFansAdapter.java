/*
 * Shows followed users as avatars with names and lets the user pick at most three of them by
 * tapping avatars. The selection is kept as a list of follow-user-id strings apart from the view
 * holders, so it survives row recycling. onBindViewHolder rebuilds each row's marker from that
 * list. getSelected joins the ids with commas for the request the fragment builds.
 */
package com.obvotra.module.me.authentication;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.home.data.model.FollowsResponse;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationFansAdapter extends RecyclerView.Adapter<AuthenticationFansAdapter.HomeHorizontalViewHolder> {

    private Context mContext;
    private List<FollowsResponse> mData = new ArrayList<>();
    /**
     * These are the ids of picked users as strings, kept in tap order and capped at three by the
     * click handler.
     */
    private List<String> selected=new ArrayList<>();

    public AuthenticationFansAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The items are copied into the adapter's own list, so the caller may clear or reuse the list
     * it passed.
     */
    public void setData(List<FollowsResponse> followsResponses) {
        mData.clear();
        mData.addAll(followsResponses);

        notifyDataSetChanged();
    }

    /**
     * For ids 12, 7 and 30 the buffer holds "12,7,30," and the trailing comma is cut, giving
     * "12,7,30"; with no selection the result is an empty string.
     */
    public String getSelected(){
        StringBuffer sb=new StringBuffer();
        for(String id:selected){
            sb.append(id+",");
        }
        String result="";
        if(sb!=null && sb.length()>0)
            result=sb.substring(0,sb.length()-1);
        Log.d("fansAdapter",result);
        return result;
    }

    @Override
    public HomeHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeHorizontalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_authentication_fans_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final HomeHorizontalViewHolder holder, int position) {
        final FollowsResponse follow = mData.get(position);
        holder.textViewName.setText(follow.getName());
        Utils.loadAvatar(mContext, follow.getPhoto(), holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker's enabled flag stands for selected. A tap selects only while fewer
                // than three are picked, so a fourth unselected avatar ignores taps; a tap on a
                // selected avatar always deselects it.
                if(!holder.checkBox.isEnabled() && selected.size()<3){
                    holder.checkBox.setEnabled(true);
                    selected.add(""+follow.getFollowUserId());
                }else if(holder.checkBox.isEnabled()){
                    holder.checkBox.setEnabled(false);
                    // remove(Object) drops the first matching id string, not an index.
                    selected.remove(""+follow.getFollowUserId());
                }
            }
        });

        // Holders are recycled, so without this line a reused row would show the previous user's
        // marker.
        holder.checkBox.setEnabled(selected.contains(""+follow.getFollowUserId()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class HomeHorizontalViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private TextView textViewName;
        private TextView checkBox;

        HomeHorizontalViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.img_authentication_fans_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_authentication_fans_name);
            checkBox = (TextView) itemView.findViewById(R.id.textView_authentication_fans);
        }
    }
}
