/*
 * Lets the user pick reply recipients from a cached group's participants and returns them as a
 * serializable list. listSelected is shared by the contact list adapter, the horizontal header
 * grid and the finish button. It keeps a null placeholder as its last entry, and new picks are
 * inserted at the front. Each change recounts the button, refreshes both adapters, and resizes the
 * grid to its entry count.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ContactListTimelineAdapter;
import com.melvenix.android.ui.adapter.Private_User_HeadImageAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectReplyContactActivity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String GETCONTACTLIST_TYPE_RESULT_KEY = "reply_contact_result";
	Button btnFinish;
	ContactListTimelineAdapter mAdapter;
	Private_User_HeadImageAdapter gAdapter;
	View footerView;
	GridView mGridView;
	HorizontalScrollView scrollView;
	/**
	 * Holds the picked users followed by one null placeholder, so its size is the selection count
	 * plus one.
	 */
	List<User> listSelected;
	private ListView mListView;
	List<User> mDatas;
	private int count = 0;
	Group group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_contact_timeline);
		initActionBar(this);

		initFindViews();
		initViewsValue();
		initViewsEvent();
		loadDatas();
		notifyChoosePersonDataSetChanged();

	}

	public void initFindViews() {
		scrollView = (HorizontalScrollView) this.findViewById(R.id.scrollView);
		btnFinish = (Button) findViewById(R.id.finish);
		mGridView = (GridView) this.findViewById(R.id.gridView_header);
		mListView = (ListView) this.findViewById(R.id.nearest_listview);
	}

	public void initViewsValue() {
		mDatas = new ArrayList<User>();
		listSelected = new ArrayList<User>();

		setBtnFinishTextAndStatue();

		String groupId = getIntent().getStringExtra("groupId");
		// loadDatas iterates group.paticipant, so the cache must return a group for the intent's
		// groupId.
		group = Cache.loadGroup(groupId);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("选择回复的人");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	public void initViewsEvent() {
		btnFinish.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	private void loadDatas() {
		for (PersonDetail person : group.paticipant) {
			User user = new User();
			user.id = person.id;
			user.screenName = person.name;
			user.department = person.department;
			user.profileImageUrl = person.photoUrl;
			mDatas.add(user);
		}
		mAdapter = new ContactListTimelineAdapter(this, mDatas, listSelected,
				false);
		mListView.setAdapter(mAdapter);
		loadPrivateUserHeaderView();
	}

	private void loadPrivateUserHeaderView() {
		// Appends the trailing null placeholder that the grid adapter receives as its last item;
		// setBtnFinishTextAndStatue subtracts it from the count.
		listSelected.add(null);
		gAdapter = new Private_User_HeadImageAdapter(this, listSelected);
		mGridView.setAdapter(gAdapter);
	}

	public void notifyChoosePersonDataSetChanged() {

		if (listSelected == null) {
			listSelected = new ArrayList<User>();
		}
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		// Grid width grows with the entry count at 51 dp per entry plus 10 dp; three entries give
		// 163 dp, converted to pixels.
		params.width = listSelected.size()
				* AndroidUtils.Screen.dp2pix(51)
				+ AndroidUtils.Screen.dp2pix(10);
		mGridView.setLayoutParams(params);
		mGridView.setNumColumns(listSelected.size());
		mGridView.setColumnWidth(AndroidUtils.Screen.dp2pix(47));
		mGridView.setHorizontalSpacing(AndroidUtils.Screen.dp2pix(3));
		mGridView.setStretchMode(GridView.NO_STRETCH);

		// After a 50 ms delay, the scroll view moves right, toward the end of the header row.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.arrowScroll(View.FOCUS_RIGHT);
			}
		}, 50);
		gAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			// More than one entry means at least one real user besides the placeholder. Picks sit
			// newest first, so after the placeholder is dropped, reversing returns them in the
			// order they were tapped.
			if (listSelected.size() > 1) {// 1为空值
				// 回复人集合
				listSelected.remove((listSelected.size() - 1));
				// 从后到前添加
				Collections.reverse(listSelected);

				Intent intent = new Intent();
				intent.putExtra(GETCONTACTLIST_TYPE_RESULT_KEY,
						(Serializable) listSelected);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		switch (arg0.getId()) {
		case R.id.gridView_header:
			// The placeholder cell cannot be removed; tapping a user's head deselects that user.
			if (listSelected.get(arg2) != null) {
				listSelected.remove(arg2);
				setBtnFinishTextAndStatue();
				mAdapter.notifyDataSetChanged();
				notifyChoosePersonDataSetChanged();
			}
			break;
		case R.id.nearest_listview:
			if (listSelected == null) {
				listSelected = new ArrayList<User>();
			}
			User temp = mDatas.get(arg2);
			if (temp != null) {
				// Tapping a listed person toggles them: removed if already picked, otherwise
				// inserted at the front, which keeps the placeholder last.
				if (listSelected.contains(temp)) {
					listSelected.remove(temp);
				} else {
					listSelected.add(0, temp);
				}
			}
			setBtnFinishTextAndStatue();
			mAdapter.notifyDataSetChanged();
			notifyChoosePersonDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void setBtnFinishTextAndStatue() {
		// The count excludes the placeholder: two entries mean one picked user, and a null or
		// empty list means zero. The button is enabled only above zero.
		count = listSelected == null || listSelected.size() == 0 ? 0
				: listSelected.size() - 1;
		btnFinish.setText("开始(" + count + ")");
		if (count > 0) {
			btnFinish.setEnabled(true);
		} else {
			btnFinish.setEnabled(false);
		}
	}

}
