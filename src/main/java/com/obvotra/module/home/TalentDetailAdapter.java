/*
 * Builds the talent detail list from a flat list of TalentDetail rows, and each row's type selects
 * one of five holders. An END footer is added after the last row. onCreateViewHolder turns the
 * type into an inflated holder, and onBindViewHolder casts each row's payload to the type that row
 * kind expects before filling the views. The hasFollow flag is shared state that follow() sets;
 * rebinding the header then hides its follow button. Header clicks leave the adapter only as
 * FollowEvents on the default EventBus, so the screen hosting the list handles them.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.TalentDetail;
import com.obvotra.module.home.data.model.TalentDetailResponse;
import com.obvotra.module.home.data.model.WorksResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TalentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: HEADER through VIDEO come from each TalentDetail's getType(), while END is
     * never stored in the data and is returned only for the extra position past the last row.
     */
    public static final int HEADER = 0;
    public static final int TIME = 1;
    public static final int DESCRIPTION = 2;
    public static final int PICTURE = 3;
    public static final int VIDEO = 4;
    public static final int END = 5;//FOOTER


    private Context mContext;
    /**
     * Adapter-owned copy of the rows; setData clears and refills it, so later changes to the
     * caller's list are not seen until setData runs again.
     */
    private List<TalentDetail> mData = new ArrayList<>();
    /**
     * Set by follow() and never cleared here; the header shows its follow button only while this
     * is false and the response's follow value is not 1.
     */
    private boolean hasFollow;
    /**
     * Screen width is read once at construction, and picture and video views are sized from it.
     */
    private int width;

    public TalentDetailAdapter(Context context) {
        this.mContext = context;
        width = AppSettings.width;
    }

    public void setData(List<TalentDetail> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position size() is the footer slot counted by getItemCount; e.g. with 5 rows, positions
        // 0 to 4 use the rows' own types and position 5 is END.
        return position == mData.size() ? END : mData.get(position).getType();
    }

    /**
     * Called after a successful follow; rebinding position 0 re-evaluates the follow button with
     * hasFollow now true, which assumes the header is the first row.
     */
    public void follow() {
        hasFollow = true;
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType outside the six constants leaves holder null, so every stored row type must
        // be one of the constants.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                holder = new TalentHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.home_talent_detail_header, parent, false));
                break;
            case TIME:
                holder = new TalentTimeHolder(LayoutInflater.from(mContext).inflate(R.layout.home_talent_detail_time, parent, false));
                break;
            case DESCRIPTION:
                holder = new TalentDescriptionHolder(LayoutInflater.from(mContext).inflate(R.layout.home_talent_detail_description, parent, false));
                break;
            case PICTURE:
                holder = new TalentPictureHolder(LayoutInflater.from(mContext).inflate(R.layout.home_talent_detail_picture, parent, false));
                break;
            case VIDEO:
                holder = new TalentVideoHolder(LayoutInflater.from(mContext).inflate(R.layout.home_talent_detail_vedio, parent, false));
                break;
            case END:
                holder = new TalentEndHolder(LayoutInflater.from(mContext).inflate(R.layout.home_talent_detail_end, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer position has no backing row, and its layout gets no binding.
        if (position != mData.size()) {
            TalentDetail detail = mData.get(position);
            if (holder instanceof TalentHeaderHolder) {
                ((TalentHeaderHolder) holder).click.setPosition(position);
                // HEADER rows must carry a TalentDetailResponse, TIME and DESCRIPTION rows a
                // String, and PICTURE and VIDEO rows a WorksResponse.Picture; any other payload
                // fails at the cast.
                TalentDetailResponse response = (TalentDetailResponse) detail.getData();
                ((TalentHeaderHolder) holder).textViewName.setText(response.getNickname());
                ((TalentHeaderHolder) holder).textViewIntroduction.setText(response.getDetails());
                ((TalentHeaderHolder) holder).textViewTalent.setText(response.getName());
                // Unit code 9 replaces the number with fixed text; otherwise the price is followed
                // by the unit text from StringUtils.transformUnit.
                if (response.getUnit() == 9){//价格待定
                    ((TalentHeaderHolder) holder).textViewPrice.setText("价格待定");
                }else {
                    ((TalentHeaderHolder) holder).textViewPrice.setText(response.getPrice() + StringUtils.transformUnit(response.getUnit()));
                }
                ((TalentHeaderHolder) holder).textViewFollow.setVisibility((!hasFollow && response.getFollow() != 1) ? View.VISIBLE : View.GONE);
                // The avatar is loaded through Utils.loadAvatar and gets a right-hand badge chosen
                // by the response's detailsType.
                Utils.loadAvatar(mContext, response.getHeadImgUrl(), ((TalentHeaderHolder) holder).imageViewAvatar);
                ((TalentHeaderHolder) holder).imageViewAvatar.setRightIcon(Utils.getResourceByType(response.getDetailsType()));
            } else if (holder instanceof TalentTimeHolder) {
                ((TextView) holder.itemView).setText(StringUtils.dateFormat("yyyy-MM-dd", (String) detail.getData()));
            } else if (holder instanceof TalentDescriptionHolder) {
                ((TextView) holder.itemView).setText((String) detail.getData());
            } else if (holder instanceof TalentPictureHolder) {
                // The view height keeps the picture's aspect ratio: with screen width 1080 and an
                // 800 wide, 600 high picture, the height is 1080*600/800 = 810, and integer
                // division drops any fraction.
                WorksResponse.Picture picture = (WorksResponse.Picture) detail.getData();
                // Without a known width the picture is shown square
                ((TalentPictureHolder) holder).imageView.setLayoutParams(new LinearLayout.LayoutParams(width,
                        picture.getWidth() != 0 ? width * picture.getHeight() / picture.getWidth() : width));
                // The fetched size uses the same ratio at a fixed 1080 width, so that 800 by 600
                // picture is requested with the suffix @810h_1080w.webp, and Glide sizes it to the
                // screen width by the scaled height.
                if (picture.getWidth() != 0){
                    Glide.with(mContext)
                            .load(Utils.getImgUrl(picture.getUrl(),"@"+(picture.getHeight()*1080/picture.getWidth())+"h_1080w.webp"))
                            .override(width, width * picture.getHeight() / picture.getWidth())
                            .into(((TalentPictureHolder) holder).imageView);
                } else {
                    // A zero width would divide by zero above, so a square 1080 by 1080 version is
                    // requested and shown at width by width.
                    Glide.with(mContext)
                            .load(Utils.getImgUrl(picture.getUrl(),"@1080h_1080w.webp"))
                            .override(width, width)
                            .into(((TalentPictureHolder) holder).imageView);
                }
                Log.e("talentPicture",Utils.getImgUrl(picture.getUrl(),"@"+width+"w.webp"));

            } else if (holder instanceof TalentVideoHolder) {
                // VIDEO rows also hold a WorksResponse.Picture; its url is appended to the
                // configured video prefix, and its coverUrl, set by the fragment, fills both the
                // cover and the thumbnail image.
                WorksResponse.Picture picture = (WorksResponse.Picture) detail.getData();
                ((TalentVideoHolder) holder).videoPlayer.setUp(AppSettings.constants.getVideoUrlPrefix()+picture.getUrl(),0,"");
                Utils.loadImage(mContext,picture.getCoverUrl(),((TalentVideoHolder) holder).videoPlayer.coverImageView,"@1080h_1080w.webp");
                Utils.loadImage(mContext,picture.getCoverUrl(),((TalentVideoHolder) holder).videoPlayer.thumbImageView,"@1080h_1080w.webp");
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing at all, not even the footer; otherwise one extra slot is
        // counted for END.
        return mData.isEmpty() ? 0 : mData.size() + 1;
    }

    /**
     * One FooterClick is shared by the avatar and the follow button, so both post the same
     * position and the receiver tells them apart by view id.
     */
    class TalentHeaderHolder extends RecyclerView.ViewHolder {

        private CircleImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewFollow;
        private TextView textViewTalent;
        private TextView textViewPrice;
        private TextView textViewIntroduction;

        private FooterClick click;

        TalentHeaderHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (CircleImageView) itemView.findViewById(R.id.imageView_talent_detail_avatar);
            textViewName = (TextView) itemView.findViewById(R.id.textView_talent_detail_name);
            textViewFollow = (TextView) itemView.findViewById(R.id.textView_talent_detail_follow);
            textViewTalent = (TextView) itemView.findViewById(R.id.textView_talent_detail_type);
            textViewPrice = (TextView) itemView.findViewById(R.id.textView_talent_detail_price);
            textViewIntroduction = (TextView) itemView.findViewById(R.id.textView_talent_detail_introduce);
            click = new FooterClick();
            imageViewAvatar.setOnClickListener(click);
            textViewFollow.setOnClickListener(click);
        }
    }

    class TalentTimeHolder extends RecyclerView.ViewHolder {
        TalentTimeHolder(View itemView) {
            super(itemView);
        }
    }

    class TalentDescriptionHolder extends RecyclerView.ViewHolder {
        TalentDescriptionHolder(View itemView) {
            super(itemView);
        }


    }

    class TalentPictureHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        TalentPictureHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_talent_detail_picture);
        }
    }

    class TalentVideoHolder extends RecyclerView.ViewHolder {
        private CustomVideoPlayer videoPlayer;

        TalentVideoHolder(View itemView) {
            super(itemView);
            videoPlayer = (CustomVideoPlayer) itemView.findViewById(R.id.videoPlayer_talent_detail);
            // The player is forced square at screen width when the holder is created, so every
            // video row is width by width whatever the source size.
            videoPlayer.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        }
    }

    class TalentEndHolder extends RecyclerView.ViewHolder {

        TalentEndHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Relays header clicks out of the adapter as a FollowEvent holding the clicked view's id and
     * the stored position; the receiver switches on that id.
     */
    class FooterClick implements View.OnClickListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new FollowEvent(view.getId(), position));
        }
    }
}
