/*
 * Builds the rows for the invite talent list. An empty list yields one add row, and otherwise one
 * row per talent with plus and minus controls that change a count shown in the row. Counts are
 * stored per talent string, so a redraw after setData shows the values the user picked.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteTalentAdapter extends BaseAdapter {
	
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_ADD = 1;
	
	private Context mContext;
	private List<String> mTalents = new ArrayList<>();
	// Count text per talent, kept so that a refresh does not lose what the user chose.
	private Map<String, String> mCounts = new HashMap<>();
	
	public InviteTalentAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(List<String> talents) {
		// Keeps the caller's list itself, not a copy, so the fragment's later edits are what the
		// next redraw reads.
		mTalents = talents;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// An empty list still reports one row so the add row appears.
		return mTalents.isEmpty() ? 1 : mTalents.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type depends only on whether the list is empty, never on the position.
		return mTalents.isEmpty() ? TYPE_ADD : TYPE_NORMAL;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		// A fresh view is inflated on every call and convertView is ignored, so the count has to
		// come from mCounts and not from a reused row.
		if (getItemViewType(position) == TYPE_ADD) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.home_invite_talent_add, null);
		} else {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.home_invite_talent_item, null);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_invite_talent);
			final TextView textViewName = (TextView) itemView.findViewById(R.id.textView_invite_talent_name);
			final TextView textViewPrice = (TextView) itemView.findViewById(R.id.textView_invite_talent_price);
			final TextView textViewNum = (TextView) itemView.findViewById(R.id.textView_invite_talent_num);
			final String talent = mTalents.get(position);
			// With no stored value, the count text keeps whatever the item layout sets.
			if (mCounts.containsKey(talent)) {
				textViewNum.setText(mCounts.get(talent));
			}
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads the count back from the row's text, and parseInt throws if that text
					// is not a whole number.
					int num = Integer.parseInt(textViewNum.getText().toString());
					switch (view.getId()) {
						case R.id.textView_invite_talent_plus:
							textViewNum.setText((++num) + "");
							break;
						case R.id.textView_invite_talent_minus:
							// Minus stops at zero, so a count of 0 stays 0.
							if (num > 0) {
								textViewNum.setText((--num) + "");
							}
							break;
					}
					// The count is stored under the talent string, so entries with the same name
					// share one count.
					mCounts.put(talent, num + "");
				}
			};
			itemView.findViewById(R.id.textView_invite_talent_plus).setOnClickListener(listener);
			itemView.findViewById(R.id.textView_invite_talent_minus).setOnClickListener(listener);
		}
		return itemView;
	}
}
