/*
 * Feeds a popup list from a caller-owned list of StatusPopWindowItem, with each row showing a text
 * and an image. Rows are recycled through a ViewHolder stored as the view's tag. A null entry, or
 * one whose title reads "header", is drawn as the signed-in user's row: the screen name from
 * UserPrefs plus a round-corner avatar taken only from the image cache. Every other entry shows
 * its own title and drawable.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;

import java.util.ArrayList;

public class StatusPopUpAdapter extends BaseAdapter {

	private ArrayList<StatusPopWindowItem> mActionItems;
	private Context mContext;
	private LayoutInflater mInflater;

	public StatusPopUpAdapter(Context context, ArrayList<StatusPopWindowItem> actionItems) {
		this.mContext = context;
		this.mActionItems = actionItems;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches the row's two child views so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView tv;
		public ImageView im;
	}

	@Override
	public int getCount() {
		return mActionItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mActionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.status_pop_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.popup_username);
			holder.im = (ImageView) convertView.findViewById(R.id.popup_portrait);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StatusPopWindowItem item = mActionItems.get(position);

		// The null check comes first so mTitle is never read on a null entry; a null entry takes
		// the header branch.
		if (item == null || item.mTitle.toString().equals("header")) {

			User user = UserPrefs.getUser();
			// Builds the cache key: for a profileImageUrl U the key is U +
			// "&spec=180_roundcorner". The lookup finds a bitmap only if one was stored under this
			// exact key.
			String URL = user.profileImageUrl + "&spec=180";
			String roundThumbUri = URL + "_roundcorner";
			Bitmap avatar = ImageLoaderUtils.findBitmapByUri(roundThumbUri);
			// With no cached bitmap the row shows the user's name and no image.
			holder.tv.setText(user.screenName);
			if (avatar != null) {

				holder.im.setImageBitmap(avatar);
			} else {
				// Clearing the image keeps a recycled row from showing the previous row's picture.
				holder.im.setImageDrawable(null);
			}
		} else {
			holder.tv.setText(item.mTitle);
			holder.im.setImageDrawable(item.mDrawable);
		}

		return convertView;
	}

}
