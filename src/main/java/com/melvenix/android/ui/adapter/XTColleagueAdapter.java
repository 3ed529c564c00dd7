/*
 * Feeds a list view with one row per PersonDetail, showing avatar, name and job title, plus an
 * optional alphabet header, right icon and hint icon. getView recycles row views and keeps a
 * PersonDetailHolder in each view's tag, so views are found by id only when a row is inflated.
 * setPersonDetailItem then writes every field from the person at that position. The three flags
 * fixed at construction decide which optional parts appear, and setDataSet swaps the backing list.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 同事列表
 */
public class XTColleagueAdapter extends BaseAdapter {

	private List<PersonDetail> mPersonDetails;
	private Context mContext;
	private final int ROUNDRADIX = 10;
	private boolean isShowDepartment = false;
	private boolean isNeedAlphabet = false;
	private boolean isShowRightIcon = false;

	public XTColleagueAdapter(Context context,
							  List<PersonDetail> personDetails, boolean isShowDepartment,
							  boolean isNeedAlphabet, boolean isShowRightIcon) {
		this.mContext = context;
		this.mPersonDetails = personDetails;
		this.isShowDepartment = isShowDepartment;
		this.isNeedAlphabet = isNeedAlphabet;
		this.isShowRightIcon = isShowRightIcon;
	}

	/**
	 * Only replaces the reference; the list redraws once the caller invokes notifyDataSetChanged.
	 */
	public void setDataSet(List<PersonDetail> personDetails) {
		this.mPersonDetails = personDetails;
	}

	/**
	 * A null list counts as empty, so getView is not asked for any row while the list is null.
	 */
	public int getCount() {
		return mPersonDetails != null ? mPersonDetails.size() : 0;
	}

	public Object getItem(int position) {
		return mPersonDetails != null ? mPersonDetails.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final PersonDetail upDatePerson = mPersonDetails.get(position);
		final PersonDetailHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored as its tag is
		// reused for every later bind of that view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.colleague_list_item, null);
			holder = new PersonDetailHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PersonDetailHolder) convertView.getTag();
		}

		setPersonDetailItem(holder, upDatePerson, position);
		return convertView;
	}

	private class PersonDetailHolder {
		LinearLayout titleLayout;
		TextView title;
		CommonMemberHolder memberHolder;
		public PersonDetailHolder(View convertView) {
			titleLayout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
			title = (TextView) convertView.findViewById(R.id.title);
			memberHolder = new CommonMemberHolder(convertView);
		}
	}

	private void setPersonDetailItem(PersonDetailHolder holder,
									 PersonDetail data, int position) {

		String userName = data.name;
		String userDeparment = data.jobTitle;
		// The photo URL goes through getResizeUrl with 180 before loading; the default user
		// picture is the placeholder.
		int size = 180;
		String photoUrl = data.photoUrl;
		ImageLoaderUtils.displayImage(ImageLoaderUtils.getResizeUrl(photoUrl, size),
				holder.memberHolder.avatar, R.drawable.common_img_userpic_normal);

		if (isShowDepartment) {
			holder.memberHolder.tvDepartment.setVisibility(View.VISIBLE);
		} else {
			holder.memberHolder.tvDepartment.setVisibility(View.GONE);
		}

		// When the flag is off, the header views keep whatever visibility the layout gave them.
		// The first row always shows its header; later rows show it only when the person's
		// isFirstAlphabet is true.
		if (isNeedAlphabet) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(data.stort);
			holder.titleLayout.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
			} else {
				holder.titleLayout
						.setVisibility((data.isFirstAlphabet) ? View.VISIBLE
								: View.GONE);
			}
		}

		if (isShowRightIcon) {
			holder.memberHolder.rightIcon.setVisibility(View.VISIBLE);
		} else {
			holder.memberHolder.rightIcon.setVisibility(View.GONE);
		}

		// Empty text and the literal string "null" both clear the name, so a recycled row never
		// keeps an earlier person's name.
		if (StringUtils.hasText(userName) && !"null".equals(userName)) {
			holder.memberHolder.tvName.setText(userName.trim());
		} else {
			holder.memberHolder.tvName.setText("");
		}

		// This runs after the department visibility set above, so a missing job title hides the
		// field even when isShowDepartment is on; e.g. jobTitle "null" gives empty text and GONE.
		if (StringUtils.hasText(userDeparment) && !"null".equals(userDeparment)) {
			holder.memberHolder.tvDepartment.setText(userDeparment.trim());
		} else {
			holder.memberHolder.tvDepartment.setText("");
			holder.memberHolder.tvDepartment.setVisibility(View.GONE);
		}

		// The hint icon is shown exactly when hasOpened() returns false.
		holder.memberHolder.openedHintIcon.setVisibility(data.hasOpened() ? View.GONE : View.VISIBLE);
	}

}
