/*
 * Fills a grid of task executors. Each cell shows the user's portrait and screen name, plus a
 * finish icon when the executor is done. A null entry, an entry with no user, or a user with an
 * empty id is drawn as an add cell: the add image, with no name and no icon. Cells are recycled
 * through Private_Detail_UserViewHolder, and side padding is computed per new cell from the screen
 * width so that five portraits share a row. setDataSet replaces the list without notifying, so the
 * caller has to refresh.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.Task;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;

import java.util.List;

public class UserItemImageAdapter extends BaseAdapter {

	private Context ctx;
	private List<Task.Executor> mDatas;

	public String type = "";

	public UserItemImageAdapter(Context aCtx, List<Task.Executor> aDatas) {
		ctx = aCtx;
		mDatas = aDatas;

	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the grid shows no cells instead of failing.
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Private_Detail_UserViewHolder holder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_image_header_item,
					null);
			holder = new Private_Detail_UserViewHolder();
			holder.root = convertView.findViewById(R.id.root);
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.portrait);
			holder.is_finish_icon = (ImageView) convertView
					.findViewById(R.id.is_finish_icon);

			holder.screen_name = (TextView) convertView
					.findViewById(R.id.screen_name);
			holder.portraitLayout =(LinearLayout) convertView.findViewById(R.id.portraitLayout);
			/* Set root layout spacing */
			int spacing = getGridViewSpacing();
			// Padding is applied only to newly inflated cells; recycled cells keep theirs, which
			// is the same value.
			holder.root.setPadding(spacing, 0, spacing, 0);
			convertView.setTag(holder);
		} else {
			holder = (Private_Detail_UserViewHolder) convertView.getTag();
		}

		// Binds the row on every call so a recycled view never keeps old content.
		{

				/* Portrait Image */
				if (mDatas.get(position) != null
						&& mDatas.get(position).user != null) {
					if (mDatas.get(position).isFinish) {
						holder.is_finish_icon.setVisibility(View.VISIBLE);
					} else {
						holder.is_finish_icon.setVisibility(View.GONE);
					}
					holder.screen_name.setVisibility(View.VISIBLE);
					holder.screen_name.setText(mDatas.get(position).user.screenName);
					// A user whose id is empty falls through to the add-cell look, even though the
					// name was just set.
					if (!Utils.isEmptyString(mDatas.get(position).user.getId())) {
						holder.id = mDatas.get(position).user.getId();

						// Requests the 180-size variant of the profile image and shows the default
						// user picture as the fallback drawable.
						String URL = ImageLoaderUtils.getResizeUrl(mDatas.get(position).user.profileImageUrl, 180);
						ImageLoaderUtils.displayImage(URL, holder.portrait, R.drawable.common_img_userpic_normal);
					} else {

						holder.screen_name.setVisibility(View.GONE);
						holder.portrait.setImageResource(R.drawable.status_btn_add_normal);
						holder.is_finish_icon.setVisibility(View.GONE);
					}
				} else {
					holder.screen_name.setVisibility(View.GONE);
					holder.portrait.setImageResource(R.drawable.status_btn_add_normal);
					holder.is_finish_icon.setVisibility(View.GONE);
				}

		}

		return convertView;
	}

	public void setDataSet(List<Task.Executor> dataSet) {
		mDatas = dataSet;
	}

	public class Private_Detail_UserViewHolder {
		public View root;
		public ImageView portrait;
		public ImageView is_finish_icon;
		public TextView screen_name;
		public String id;
		public LinearLayout portraitLayout;
	}

	/**
	 * Returns the padding for each side of a cell: half of what is left in one fifth of the usable
	 * width after a 55dp portrait. If the display size is null or empty, a width of 480 px is
	 * assumed. Example: with a width of 1080 and dp2pix giving 90 for 30dp and 165 for 55dp, the
	 * result is (990/5 - 165)/2 = (198 - 165)/2 = 16 px. Integer division drops any remainder.
	 */
	private int getGridViewSpacing() {
		
		int[] display = AndroidUtils.Screen.getDisplay();
		int screenWidth = (display != null && display.length > 0) ? display[0] : 480;

		// five items per row, minus 30dp of horizontal margin
		screenWidth -= AndroidUtils.Screen.dp2pix(30);
		int image_length = AndroidUtils.Screen.dp2pix(55);
		int spacing_count = (screenWidth / 5 - image_length) / 2;
		return spacing_count;
	}
}
