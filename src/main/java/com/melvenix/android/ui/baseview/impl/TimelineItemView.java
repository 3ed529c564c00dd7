/*
 * Binds one Status into a reused timeline row: avatar, author label with verification badge,
 * relative time, source line, a nested details view for the body, and, only when the row sits in a
 * timeline list, a dropdown menu and a footer view. The data helper given to the constructor is
 * handed on to the details view, the footer view and the StatusUtil favorite and delete calls.
 * Listener setters must be called before getDataView, because each bind reads the current field
 * values. The bottom menu dialog is created on first use and reused for later openings.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StatusUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelineItemView extends BaseDataView<Status, TimelineItemHolderItem> {

	private Context mContext;
	private DialogBottom mDialogBottom;
	private boolean isGroup = false;
	/**
	 * Defaults to true; when false, getDataView hides the menu icon and footer, and the flag is
	 * also passed to the details view.
	 */
	private boolean ifInTimelineList = true;

	private TimelineItemDetailsView.OnViewLongClickListener mOnViewLongClickListener = null;
	private StatusUtil.StatusItemFavoriteOrNotListener mFavoriteOrNotListener = null;

	private StatusUtil.StatusItemDeleteListener mStatusItemDeleteListener = null;
	private AbstractDataHelper<Status> mDataHelper = null;

	public TimelineItemView(Context ctx, View convertView, int currentLayoutId, boolean isGroup, AbstractDataHelper<Status> dataHelper) {
		super(ctx, convertView, currentLayoutId);
		this.mContext = ctx;
		this.isGroup = isGroup;
		mDataHelper = dataHelper;
	}

	public void setIfInTimelineList(boolean ifInTimelineList) {
		this.ifInTimelineList = ifInTimelineList;
	}

	public void setOnLongClickListener(TimelineItemDetailsView.OnViewLongClickListener mOnViewLongClickListener) {
		this.mOnViewLongClickListener = mOnViewLongClickListener;
	}

	public void setStatusItemFavoriteOrNotListener(StatusUtil.StatusItemFavoriteOrNotListener mFavoriteOrNotListener) {
		this.mFavoriteOrNotListener = mFavoriteOrNotListener;
	}

	public void setStatusItemDeleteListener(StatusUtil.StatusItemDeleteListener mStatusItemDeleteListener) {
		this.mStatusItemDeleteListener = mStatusItemDeleteListener;
	}

	@Override
	public void initViewHolder(View convertView) {
		viewHolder.itemViews = new TimelineItemHolderItem(convertView);
	}

	@Override
	public View getDataView(final Status t1) {

		// The signed-in user's id is read once per bind and captured by the menu listener, so
		// later owner checks compare against the id seen at bind time.
		final String user_uid = UserPrefs.getUser().id;
		ImageLoaderUtils.displayImage(ImageLoaderUtils.getResizeUrl(t1.user.profileImageUrl), viewHolder.itemViews.portrait,
				R.drawable.common_img_userpic_normal);
		viewHolder.itemViews.portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored unless the status reports it can be operated on; the author
				// label and the menu icon use the same guard.
				if (t1.isCanOperator()) {
					portraitClick(t1.user);
				}
			}
		});
		viewHolder.itemViews.tvAuthor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (t1.isCanOperator()) {
					portraitClick(t1.user);
				}
			}
		});
		User userVO = t1.getUser();
		// The badge is hidden first because the row is recycled; without this reset a badge from
		// an earlier status would stay visible. On the default network a team user gets the blue
		// badge; off it, a non-public user gets the yellow one; otherwise it stays hidden.
		viewHolder.itemViews.iconV.setVisibility(View.GONE);
		if (MelvenixApplication.isDefaultNetwork && userVO.getTeamUser()) {
			// 团队认证
			viewHolder.itemViews.iconV.setVisibility(View.VISIBLE);
			viewHolder.itemViews.iconV.setBackgroundResource(R.drawable.icon_v_blue);
		}
		if (!MelvenixApplication.isDefaultNetwork && !userVO.getPublicUser()) {
			viewHolder.itemViews.iconV.setVisibility(View.VISIBLE);
			viewHolder.itemViews.iconV.setBackgroundResource(R.drawable.icon_v_yellow);
		}
		String authorName;
		// When the status author is the signed-in user, a fixed self label replaces the screen
		// name.
		if (t1.getUser().getId().equals(user_uid))
			authorName = "我";
		else
			authorName = t1.getUser().getScreenName();

		viewHolder.itemViews.tvAuthor.setText(authorName);

		Date disPlayDate = t1.getCreatedAt();
		t1.getGroupId();
		t1.getUpdateAt();
		viewHolder.itemViews.tvTime.setText(Utils.getRelativeDateUnYear(disPlayDate));

		// Only when the host context's class name contains one of these two names is a non-empty
		// group name preferred. Otherwise the source is shown, and a source equal to the literal
		// text "null" gets the unknown-application wording.
		if (ctx.getClass().getName().indexOf("ACT_MyAT_Timeline") > -1 || ctx.getClass().getName().indexOf("ACT_UserFavorites") > -1) {
			if (StringUtils.hasText(t1.groupName))
				viewHolder.itemViews.tvFrom.setText("来自:" + t1.groupName);
			else {
				viewHolder.itemViews.tvFrom.setText(t1.source.equals("null") ? "来自未知应用" : "来自" + t1.source);
			}
		} else {
			viewHolder.itemViews.tvFrom.setText(t1.source.equals("null") ? "来自未知应用" : "来自" + t1.source);
		}

		// The first child of layoutAll is the details view from an earlier bind, or null on first
		// use. The new content view is added only when there was no child, so repeated binds of a
		// recycled row keep a single child.
		View parentView = viewHolder.itemViews.layoutAll.getChildAt(0);
		viewHolder.itemViews.layoutAll.setVisibility(View.VISIBLE);

		TimelineItemDetailsView mTimelineItemDetailsView = new TimelineItemDetailsView(ctx, parentView, R.layout.fag_timeline_item_details, false, isGroup, mDataHelper);
		mTimelineItemDetailsView.setIfInTimelineList(ifInTimelineList);
		mTimelineItemDetailsView.setOnLongClickListener(mOnViewLongClickListener);
		View contentView = mTimelineItemDetailsView.getDataView(t1);
		if (parentView == null) {
			viewHolder.itemViews.layoutAll.addView(contentView);
		}

		// In a timeline list a new footer view binds the status into llFooter. Its group flag is
		// true when the status has a non-empty group id.
		if (ifInTimelineList) {
			viewHolder.itemViews.iconDownList.setVisibility(View.VISIBLE);
			viewHolder.itemViews.iconDownList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (t1.isCanOperator()) {
						showMoreMenuDialog(t1, user_uid);
					}
				}
			});
			viewHolder.itemViews.diverFooter.setVisibility(View.VISIBLE);
			viewHolder.itemViews.llFooter.setVisibility(View.VISIBLE);
			TimelineItemFooterView timelineItemFooterView = new TimelineItemFooterView(mContext, viewHolder.itemViews.llFooter,
					R.layout.fag_timeline_item_footer, mDataHelper);
			timelineItemFooterView.setIfInTimelineList(ifInTimelineList);
			timelineItemFooterView.setIfFromGroup(!VerifyTools.isEmpty(t1.getGroupId()));
			timelineItemFooterView.getDataView(t1);
		} else {
			viewHolder.itemViews.iconDownList.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the divider's layout space while it is hidden.
			viewHolder.itemViews.diverFooter.setVisibility(View.INVISIBLE);
			viewHolder.itemViews.llFooter.setVisibility(View.GONE);
		}

		// The recycled row view is returned, now filled in for this status.
		return convertView;
	}

	private void portraitClick(User user) {
		ActivityIntentTools.gotoUserInfoActivity(mContext, user);

	}

	/**
	 * Builds the menu entries in display order. Go-to-task is always first. Copy content is added
	 * unless the shell config share limit is "1". Copy relayed content is added when there is a
	 * retweeted status, and share to session only when the group id is empty. Favorite or
	 * cancel-favorite follows isFavorited, delete appears only for the viewer's own status, and
	 * cancel is always last. Example: the viewer's own ungrouped, unfavorited status with no
	 * retweet and sharing unlimited gives six entries: task, copy, share, favorite, delete,
	 * cancel.
	 */
	private void showMoreMenuDialog(final Status t1, final String user_uid) {
		if (mDialogBottom == null) {
			mDialogBottom = new DialogBottom(mContext);
		}

		List<Integer> itemIDs = new ArrayList<Integer>();
		itemIDs.add(R.string.timeline_menu_goto_task);
		if (!"1".equals(ShellSPConfigModule.getInstance().getLimitMobileShare()))
			itemIDs.add(R.string.timeline_menu_copy_content);

		if (t1.retweeted_status != null) {
			itemIDs.add(R.string.timeline_menu_copy_relay_content);
		}

		if (VerifyTools.isEmpty(t1.getGroupId())) {
			itemIDs.add(R.string.timeline_menu_share_to_session);
		}

		if (t1.isFavorited) {
			itemIDs.add(R.string.timeline_menu_favorite_cancel);
		} else {
			itemIDs.add(R.string.timeline_menu_favorite);
		}
		if (t1.user.id.equals(user_uid)) {
			itemIDs.add(R.string.timeline_menu_delete);
		}
		itemIDs.add(R.string.timeline_menu_cancel);

		mDialogBottom.setItemStrsAndListeners(itemIDs, new DialogBottom.DialogBottomItemStrIDsListener() {

			@Override
			public void onItemStrClick(int itemStrID) {
				// Dispatch is by the string resource id of the tapped entry. Both favorite entries
				// lead to the same commit call, and cancel falls to default and does nothing here.
				switch (itemStrID) {
				case R.string.timeline_menu_favorite:
				case R.string.timeline_menu_favorite_cancel:
					StatusUtil.commitFavoriteOrNot(mContext, t1, mFavoriteOrNotListener, mDataHelper);
					break;
				case R.string.timeline_menu_share_to_session:
					// This cast requires the constructor's context to be an Activity; any other
					// Context throws ClassCastException here.
					ActivityIntentTools.gotoPersonContactsSelectAndShare((Activity) mContext, t1);
					break;
				case R.string.timeline_menu_delete:
					// Ownership is checked again at tap time against the id captured at bind.
					if (t1.getUser().id.equals(user_uid))
						StatusUtil.deleteStatus(mContext, t1, mStatusItemDeleteListener, mDataHelper);
					break;
				case R.string.timeline_menu_copy_content:
					ActivityUtils.copyText(mContext, t1.getText());
					break;
				case R.string.timeline_menu_copy_relay_content:
					ActivityUtils.copyText(mContext, t1.retweeted_status.getText());
					break;
				case R.string.timeline_menu_goto_task:
					ActivityIntentTools.gotoTaskActivity(mContext, t1);
					break;
				default:
					break;
				}
			}
		});

	}

}
