/*
 * Lists users with name, badge icon, avatar and department, using CommonMemberHolder to create or
 * reuse the row view and its holder. Tapping a row opens that user's info screen. The badge
 * depends on the app-wide isDefaultNetwork flag. On the default network, team users get the blue
 * icon; elsewhere, non-public users get the yellow one; everyone else gets no badge. setDataSet
 * replaces the list without notifying, so the caller has to refresh.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.VerifyTools;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

	private List<User> mUsers;
	private Context mContext;
	private LayoutInflater mInflater;

	public UserListAdapter(Context context, List<User> datas) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUsers = datas;
	}

	public void setDataSet(List<User> datas) {
		mUsers = datas;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, and getItem returns null in that case.
		return mUsers != null ? mUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mUsers != null ? mUsers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void setUserItemInfos(CommonMemberHolder holder, User user) {
        holder.tvName.setText(user.getScreenName());
        // Hidden first so a recycled row shows a badge only when this user qualifies. The two
        // checks below test isDefaultNetwork in opposite ways, so at most one of them applies.
        holder.vipIcon.setVisibility(View.GONE);
        if (MelvenixApplication.isDefaultNetwork && user.getTeamUser()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.icon_v_blue);
        }
        if (!MelvenixApplication.isDefaultNetwork && !user.getPublicUser()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.icon_v_yellow);
        }


        String URL = ImageLoaderUtils.getResizeUrl(user.profileImageUrl, 180);
        ImageLoaderUtils.displayImage(URL, holder.avatar, R.drawable.common_img_userpic_normal);

        // An empty department hides its text view, so recycled rows don't keep an earlier user's
        // department.
        if (VerifyTools.isEmpty(user.department)) {// 部门信息
            holder.tvDepartment.setVisibility(View.GONE);
        } else {
            holder.tvDepartment.setVisibility(View.VISIBLE);
            holder.tvDepartment.setText(user.department);
        }


    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		final View view = CommonMemberHolder.initConvertView(mContext,convertView);
		final CommonMemberHolder holder = CommonMemberHolder.returnHolder(view);
		setUserItemInfos(holder, mUsers.get(position));
		// A fresh listener per bind captures this position, so a recycled row opens the user it
		// now shows. The list is read at click time, not at bind time.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityIntentTools.gotoUserInfoActivity(mContext,
						mUsers.get(position));
			}
		});
		return view;
	}
}
