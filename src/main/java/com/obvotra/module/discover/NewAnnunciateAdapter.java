/*
 * Shows announcement items in a RecyclerView, one row per item, with the theme, a name line, a
 * start-end date range, a cover image and a spacer below the row. setData replaces the rows and
 * redraws the whole list. onBindViewHolder fills a recycled holder and stores the row index in
 * that holder's click listener. A tap posts a NewAnnunciateEvent on the default EventBus carrying
 * that index, so a subscriber must look the item up in a list ordered the same way. Whether the
 * last row gets a tall spacer is decided once, in the constructor.
 */
package com.obvotra.module.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.discover.data.model.NewAnnunciateEvent;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewAnnunciateAdapter extends RecyclerView.Adapter<NewAnnunciateAdapter.AnnunciateHolder> {

    private Context mContext;
    private List<AnnunciateResponse> mData = new ArrayList<>();
    /**
     * Image height, 9/16 of the screen width with integer division, for example 1080 * 9 / 16 =
     * 607 px; applied once per holder when it is created.
     */
    private int imageSize;
    /**
     * True only when a non-empty userId differs from AppSettings.userId; it then makes the last
     * row end with a 60dp spacer instead of none.
     */
    private boolean showBlank;

    public NewAnnunciateAdapter(Context context, String userId) {
        mContext = context;
        imageSize = ScreenUtils.getWidth(mContext) * 9 / 16;
        showBlank = !TextUtils.isEmpty(userId) && !AppSettings.userId.equals(userId);
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after another setData; a null list makes addAll throw after the old rows are already
     * cleared.
     */
    public void setData(List<AnnunciateResponse> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public AnnunciateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root element's layout_ attributes from XML are not applied; only
        // the image height is set, in the holder.
        return new AnnunciateHolder(LayoutInflater.from(mContext).inflate(R.layout.discover_talent_new_item, null));
    }

    @Override
    public void onBindViewHolder(AnnunciateHolder holder, int position) {
        // The listener lives as long as the holder and is reused across rows, so it must be given
        // the current position on every bind or a tap would report the row the holder showed
        // before.
        holder.click.setPosition(position);
        AnnunciateResponse annunciate = mData.get(position);
        holder.textViewTitle.setText(annunciate.getTheme());
        // Name line rule: detailsType 3 or an empty authentication name shows the nickname only,
        // type 2 shows the authentication name only, and any other type shows both; for example
        // auth "A", nick "B", type 1 gives "A/B".
        if (annunciate.getDetailsType() == 3 || TextUtils.isEmpty(annunciate.getAuthenticationName())) {
            holder.textViewContent.setText(annunciate.getNickname());
        } else {
            if (annunciate.getDetailsType() == 2) {
                holder.textViewContent.setText(annunciate.getAuthenticationName());
            } else {
                holder.textViewContent.setText(annunciate.getAuthenticationName() + "/" + annunciate.getNickname());
            }
        }
        // Both dates go through StringUtils.dateFormat with the "M.d" pattern and are joined with
        // a hyphen; the text goes into the layout's price view, which this adapter uses for the
        // time.
        holder.textViewTime.setText(StringUtils.dateFormat("M.d", annunciate.getStartTime()) + "-" + StringUtils.dateFormat("M.d", annunciate.getEndTime()));
        Utils.loadImage(mContext, annunciate.getPicture(), holder.imageView, 4);
        Log.d("talentAdapter", AppSettings.constants.getImageUrlPrefix() + annunciate.getPicture());
        // Each branch sets visibility explicitly because holders are recycled: a holder that was
        // the last row with the spacer GONE becomes VISIBLE again with 10dp when it is bound to a
        // middle row.
        if (position == mData.size() - 1) {
            if (showBlank) {
                holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 60)));
                holder.cuttingLine.setVisibility(View.VISIBLE);
            } else {
                holder.cuttingLine.setVisibility(View.GONE);
            }
        } else {
            holder.cuttingLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
            holder.cuttingLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's views and owns one click listener for its whole life.
     */
    class AnnunciateHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textViewTitle, textViewContent, textViewTime;
        private View cuttingLine;
        private AnnunciateClick click;

        AnnunciateHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_talent_new_item);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_talent_new_item_title);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_talent_new_item_content);
            textViewTime = (TextView) itemView.findViewById(R.id.textView_talent_new_item_price);
            cuttingLine = (View) itemView.findViewById(R.id.view_talent_new_item_cuttingLine);
            // RelativeLayout params, so the image's parent in the layout is expected to be a
            // RelativeLayout; the height is fixed here rather than on each bind.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageSize));
            click = new NewAnnunciateAdapter.AnnunciateClick();
            itemView.setOnClickListener(click);
        }
    }

    /**
     * Holds the last bound position and sends it, not the item, so receivers index into their own
     * copy of the data.
     */
    class AnnunciateClick implements View.OnClickListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // view is the row root, so the id sent is always the item view's id.
            EventBus.getDefault().post(new NewAnnunciateEvent(view.getId(), position));
        }
    }
}
