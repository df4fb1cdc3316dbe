/*
 * Shows trend entries as rows with half-width square pictures. Each row binds a name, reply and
 * like counts, text, a cover image and an avatar, and shows a video icon when the entry's video
 * flag equals 2. Alternate positions get padding on opposite sides. setData replaces the held
 * entries and redraws, while getView reuses inflated rows through a holder kept in each row's tag.
 * Tapping an avatar posts a HomeEvent to the default EventBus with the tapped view's id and the
 * row position.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeVerticalAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TrendsResponse> mTrends = new ArrayList<>();
	private int imageSize;
	
	public HomeVerticalAdapter(Context context) {
		this.mContext = context;
		// Side of the square picture frame: the stored width less 15dp, halved with integer
		// division, so 1080px with 15dp = 45px gives (1080 - 45) / 2 = 517.
		this.imageSize = (AppSettings.width - ScreenUtils.dip2px(mContext, 15)) / 2;
	}
	
	/**
	 * Copies the elements into the adapter's own list, so later edits to the caller's list show
	 * only after another setData call; a null argument fails in addAll.
	 */
	public void setData(List<TrendsResponse> trends) {
		mTrends.clear();
		mTrends.addAll(trends);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return mTrends.size();
	}
	
	/**
	 * Rows read their data by position straight from mTrends, so getItem and getItemId are not
	 * used for binding here.
	 */
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with no parent drops the root's XML layout params, which is one reason the
			// picture frame size is set by hand below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_vertical_item,
			                                                    null);
			holder = new ViewHolder();
			holder.click = new Click();
			holder.imageViewPicture = (ImageView) convertView.findViewById(R.id.img_home_vertical_picture);
			holder.imageViewVideo = (ImageView) convertView.findViewById(R.id.image_home_vertical_video_icon);
			holder.layoutPicture = (RelativeLayout) convertView.findViewById(R.id.layout_home_vertical_picture);
			holder.textViewName = (TextView) convertView.findViewById(R.id.textView_home_vertical_name);
			holder.textViewComment = (TextView) convertView.findViewById(R.id.textView_home_vertical_comment);
			holder.textViewPraise = (TextView) convertView.findViewById(R.id.textView_home_vertical_praise);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.textView_home_vertical_content);
			holder.imageViewAvatar = (CircleImageView) convertView.findViewById(R.id.imageView_home_vertical_avatar);
			// Done once per inflated row, because every row uses the same size and recycled rows
			// keep it.
			holder.layoutPicture.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrendsResponse trends = mTrends.get(position);
		holder.textViewName.setText(trends.getName());
		// String concatenation turns each count into text, so setText shows the digits.
		holder.textViewComment.setText(trends.getReplyCount() + "");
		holder.textViewPraise.setText(trends.getLikeCount() + "");
		holder.textViewContent.setText(trends.getText());
		Utils.loadImage(mContext, trends.getCover(), holder.imageViewPicture, 3);
		Utils.loadAvatar(mContext, trends.getPhoto(), holder.imageViewAvatar);
		holder.imageViewAvatar.setRightIcon(Utils.getResourceByType(trends.getDetailsType()));
		// Each holder owns one listener that is reused along with its row, so the position is
		// refreshed on every bind; a recycled row then reports its current position, not the one
		// it was created for.
		holder.click.setPosition(position);
		holder.imageViewAvatar.setOnClickListener(holder.click);
		// Both branches are needed because a recycled row keeps the visibility left by its
		// previous entry.
		if (trends.getIsVideo() == 2) {
			holder.imageViewVideo.setVisibility(View.VISIBLE);
		} else {
			holder.imageViewVideo.setVisibility(View.GONE);
		}
		// Even positions get 5dp on the left and odd positions 5dp on the right, so position 0 is
		// padded left and position 1 right.
		if(position % 2 == 0) {
			convertView.setPadding(ScreenUtils.dip2px(mContext, 5), 0, 0, 0);
		} else {
			convertView.setPadding(0, 0, ScreenUtils.dip2px(mContext, 5), 0);
		}
		return convertView;
	}
	
	class ViewHolder {
		
		ImageView imageViewPicture;
		RelativeLayout layoutPicture;
		CircleImageView imageViewAvatar;
		TextView textViewName;
		TextView textViewComment;
		TextView textViewPraise;
		TextView textViewContent;
		ImageView imageViewVideo;
		Click click;
	}
	
	class Click implements View.OnClickListener {
		
		int position;
		
		void setPosition(int positon) {
			this.position = positon;
		}
		
		@Override
		public void onClick(View view) {
			EventBus.getDefault().post(new HomeEvent(view.getId(), position));
		}
	}
}
