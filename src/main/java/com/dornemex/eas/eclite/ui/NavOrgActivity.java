/*
 * Browses an organization tree one level at a time. It requests each level from the server with
 * OrgTreeInfoRequest, shows the level's child organizations in a list and shows its people in a
 * header, optionally as tickable rows for picking people. onCreate reads the launch extras and
 * posts the first load. Each successful response with children is pushed onto the front of
 * orgInfoQueue and drawn by refreshUI, while a level without children is handed to a separate leaf
 * screen. Back and the title bar's left button both go through gotoParentOrg, and every call to
 * the overridden finish returns mSelectedPersons as the result.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTColleagueAdapter;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityNavigator;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.message.OrgTreeInfoRequest;
import com.dornemex.eas.eclite.message.OrgTreeInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Started for a result; the caller gets the list of picked people back under
 * "intent_selected_from".
 */
public class NavOrgActivity extends SwipeBackActivity {

	/**
	 * Request code for the leaf screen; when that screen replies RESULT_OK, onActivityResult
	 * finishes this activity as well, which returns the current selection.
	 */
	public final static int REQ_NAVORG_LAST = 1;

	/**
	 * Set true in onCreate and false in onDestroy, so static callers can tell whether an instance
	 * has been created and not yet destroyed.
	 */
	public static boolean openStatusActivity = false;

	/**
	 * Normal closes pass through here so the caller receives the selection; paths that must keep a
	 * different result call super.finish() directly instead.
	 */
	@Override
	public void finish() {
		sendSelectResult();
		super.finish();
	}

	/**
	 * 把选择的人员数据，放回上一个Activity
	 */
	private void sendSelectResult() {
		// Uses the same key, "intent_selected_from", that onActivityResult reads from the contact
		// picker's reply.
		Intent mIntent = new Intent();
		mIntent.putExtra("intent_selected_from", (Serializable) mSelectedPersons);
		setResult(RESULT_OK, mIntent);
	}

	/**
	 * There are two ways back. When a start orgId was given and a level has loaded, the parent is
	 * fetched from the server by curResp's parent id. Otherwise orgInfoQueue acts as a stack whose
	 * front is the level on screen.
	 */
	private void gotoParentOrg() {
		if (curResp != null && (!"".equals(orgId))) {
			// isFirstPrant is set once a level with an empty parent id has been requested, so the
			// next back after reaching the top closes the activity.
			if (isFirstPrant) {
				finish();
			} else {
				// The name is only used in remoteLoadOrg's failure toast.
				OrgInfo org = new OrgInfo();
				org.setId(curResp.getParentId());
				org.setName("ParentOrg");
				if (curResp.getParentId() == null || "".equals(curResp.getParentId())) {
					isFirstPrant = true;
				}
				remoteLoadOrg(org);
			}
		} else {

			// Example: after the root loads and a child with sub-organizations is tapped, the
			// queue is [child, root]. Back drops the child and redraws the root; a second back
			// empties the queue and finishes.
			if (!orgInfoQueue.isEmpty()) {
				orgInfoQueue.remove(0);
			}
			if (orgInfoQueue.isEmpty()) {
				finish();
			} else {
				// Redraws from the cached response without a new request; curResp is left
				// unchanged.
				OrgTreeInfoResponse resp = orgInfoQueue.get(0);
				refreshUI(resp, false);
			}
		}
	}

	private static final int REQ_PERSON_INFO = 1;
	/**
	 * onCreate posts the delayed first load through this handler; handleMessage ignores every
	 * message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			default:
				break;
			}
		}
	};

	// 定义一个Activity类
	private Activity that = this;
	// 上级组织列表
	private ListView orgListView = null;
	// 组织列表Adapter
	private OrgListAdapter orgListAdapter = null;
	// 组织队列
	private List<OrgTreeInfoResponse> orgInfoQueue = null;

	/**
	 * Start organization id from the "orgId" extra. It stays empty when none was given, and a
	 * non-empty value makes gotoParentOrg fetch parents from the server.
	 */
	private String orgId = "";
	// 判断是否点击事件
	private boolean isOrgItemClick = true;
	// 定义一个OrgTreeInfoResponse类对象 用来获取当前组织对象
	private OrgTreeInfoResponse curResp = null;

	/**
	 * In person-select mode this holds tickable rows; otherwise the horizontal scroll strip holds
	 * avatars. refreshQuickPersonUI shows one and hides the other.
	 */
	private LinearLayout person_select_header_layout;
	private HorizontalScrollView horizontalScoll_view;
	private LinearLayout selectedPersonLayout;
	private LinearLayout list_dividing_line;

	// 下级人员列表
	private View list_top_container1;
	private ListView orgPersonListView;
	private XTColleagueAdapter personAdapter;
	/**
	 * Backing list of personAdapter; row clicks index into it by position, so it must stay in step
	 * with what the adapter shows.
	 */
	private List<PersonDetail> sortedPersonDetails;
	/**
	 * Alphabet buckets, filled with empty lists by initSlideAlphabetContent.
	 */
	private TreeMap<String, List<PersonDetail>> person_detail_fav;
	private View footerView;
	private LinearLayout ly_org_footer;
	/**
	 * In single-choice mode, the header row currently ticked, so that a new pick can untick it.
	 */
	private View convertViewls;
	/**
	 * Becomes true after the first successful response that does not end in a hand-off; from then
	 * on remoteLoadOrg treats a level without children as a leaf.
	 */
	private boolean isload = false;
	private boolean isFirstPrant = false;
	/** 判断是否从人员选择跳转过来 */
	private boolean isFromPersonSelect = false;
	String charNumCompare;
	/**
	 * Passed through unchanged to the contact picker.
	 */
	private String fromwhere = "";
	private boolean isConfirmToShare =false;
    /**
     * Stays true until some response has child organizations, and isNoHeaderPeople stays true
     * until some level has people. When both are still true after a hand-off, there is nothing to
     * browse, so this activity closes.
     */
    private boolean isOrgTreeBlank=true;
    private boolean isNoHeaderPeople=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the launch extras and builds the list with its people header and hidden footer.
		// isMult defaults to multiple choice, and a missing selection becomes an empty list so the
		// later contains and add calls have a list to work on.
		super.onCreate(savedInstanceState);

		setContentView(com.galdarix.melvenix.client.R.layout.xt_nav_org_activity);
		initActionBar(this);

		orgInfoQueue = new LinkedList<OrgTreeInfoResponse>();
		openStatusActivity = true;

		// 获取activity中传递的限制数据
		isMult = getIntent().getBooleanExtra("is_multiple_choice", true);
		isConfirmToShare= getIntent().getBooleanExtra("intent_is_confirm_to_share", false);
		isFromPersonSelect = getIntent().getBooleanExtra("intent_is_from_person_select", false);
		fromwhere = getIntent().getStringExtra("fromwhere");
		mSelectedPersons = (List<PersonDetail>) getIntent().getSerializableExtra("intent_selected_person");
		if(mSelectedPersons == null){
			mSelectedPersons = new ArrayList<PersonDetail>();
		}
		String orgid = getIntent().getStringExtra("orgId");
		if (!StringUtils.isBlank(orgid)) {
			orgId = orgid;
		}
		// 定义一个页面视图
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent because it is attached as a ListView header;
		// list_top_container1 stays hidden until a level with people arrives.
		View headerView = inflater.inflate(com.galdarix.melvenix.client.R.layout.xt_nav_org_quick_person, null);
		person_select_header_layout = (LinearLayout) headerView.findViewById(com.galdarix.melvenix.client.R.id.person_select_header_layout);
		horizontalScoll_view = (HorizontalScrollView) headerView.findViewById(com.galdarix.melvenix.client.R.id.horizontalScoll_view1);
		selectedPersonLayout = (LinearLayout) headerView.findViewById(com.galdarix.melvenix.client.R.id.selected_person_layout1);
		list_dividing_line = (LinearLayout) headerView.findViewById(R.id.list_dividing_line);
		list_top_container1 = headerView.findViewById(com.galdarix.melvenix.client.R.id.list_top_container1);
		list_top_container1.setVisibility(View.GONE);
		orgListAdapter = new OrgListAdapter(this);
		orgListView = (ListView) findViewById(R.id.org_list);
		orgListView.addHeaderView(headerView);
		footerView = inflater.inflate(com.galdarix.melvenix.client.R.layout.xt_nav_org_list_footer, null);
		ly_org_footer = (LinearLayout) footerView.findViewById(com.galdarix.melvenix.client.R.id.ly_org_footer);
		footerView.setVisibility(View.GONE);
		orgListView.addFooterView(footerView);
		orgListView.setAdapter(orgListAdapter);
		// Delayed by 100 ms; remoteLoadOrg(null) requests the start level named by orgId.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				remoteLoadOrg(null);
			}
		}, 100);
		sortedPersonDetails = new ArrayList<PersonDetail>();
		personAdapter = new XTColleagueAdapter(that, sortedPersonDetails, true, true, false);
		orgPersonListView = (ListView) findViewById(com.galdarix.melvenix.client.R.id.org_last_listview);
		orgPersonListView.setAdapter(personAdapter);
		// The position indexes straight into sortedPersonDetails; this list has no header view, so
		// no offset is needed.
		orgPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityNavigator.openPersonInfoSimple(that, sortedPersonDetails.get(position));
			}
		});
	}

	// 设计TitleBar 
	@Override
	protected void initTitleBar() {
		// The left button behaves like the back key and climbs one level; the right close button
		// finishes, which still returns the selection.
		super.initTitleBar();
		getTitleBar().setTopTitle("组织架构");
		getTitleBar().setRightBtnText("关闭");
		getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoParentOrg();
			}
		});
		getTitleBar().setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static flag set in onCreate.
		openStatusActivity = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so it climbs one level instead of closing; the activity closes
		// only when gotoParentOrg runs out of levels.
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ret = true;
			gotoParentOrg();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Multiple choice unless the caller passed false for "is_multiple_choice"; in single choice a
	 * new tick replaces the old one.
	 */
	private boolean isMult = true;
	/**
	 * Photo views carry their PersonDetail as tag, set in the avatar branch of
	 * refreshQuickPersonUI; views without a tag do nothing.
	 */
	private View.OnClickListener quickPersonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PersonDetail p = (PersonDetail) v.getTag();
			if (p != null) {
				ActivityNavigator.openPersonInfoForResult(NavOrgActivity.this, p, REQ_PERSON_INFO);
			}
		}
	};

	/**
	 * 快捷人员刷新UI
	 * 
	 * @param personDetails
	 */
	private void refreshQuickPersonUI(List<PersonDetail> personDetails) {
		// Person-select mode builds one tickable row per person, skipping nulls and the signed-in
		// user, with a divider view after each row.
		if(isFromPersonSelect){
			person_select_header_layout.removeAllViews();
			list_top_container1.setVisibility(View.GONE);
			if (personDetails != null && personDetails.size() != 0) {
				isNoHeaderPeople=false;
				list_top_container1.setVisibility(View.VISIBLE);
				for (final PersonDetail person : personDetails) {
					if (person != null && !Me.get().id.equals(person.id)) {
				    LayoutInflater inflater = LayoutInflater.from(this);
					final View convertView = inflater.inflate(com.galdarix.melvenix.client.R.layout.common_member_item, null);
					convertView.setTag(person);
					ImageView photo = (ImageView) convertView.findViewById(com.galdarix.melvenix.client.R.id.common_member_item_iv_avatar);
					ImageView openedHintIcon = (ImageView) convertView.findViewById(com.galdarix.melvenix.client.R.id.common_member_item_iv_open);
					TextView person_name = (TextView) convertView.findViewById(com.galdarix.melvenix.client.R.id.common_member_item_tv_name);
					TextView person_department = (TextView) convertView.findViewById(com.galdarix.melvenix.client.R.id.common_member_item_tv_department);
					ImageView righticon = (ImageView) convertView.findViewById(com.galdarix.melvenix.client.R.id.common_member_item_iv_righticon);
					final ImageView lefticon = (ImageView) convertView.findViewById(com.galdarix.melvenix.client.R.id.common_member_item_iv_lefticon);
					righticon.setVisibility(View.GONE);
					lefticon.setVisibility(View.VISIBLE);
					openedHintIcon.setVisibility(person.hasOpened() ? View.GONE : View.VISIBLE);
					// A row starts ticked when its person is already in mSelectedPersons; in
					// single-choice mode that row is remembered for unticking later.
					if (mSelectedPersons.contains(person)) {
						lefticon.setImageResource(com.galdarix.melvenix.client.R.drawable.file_img_tick_down);
						if (!isMult) {
							convertViewls = convertView;
						}
					} else {
						lefticon.setImageResource(com.galdarix.melvenix.client.R.drawable.file_img_tick_normal);
					}
					String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
					ImageLoaderUtils.displayImage(url, photo, com.galdarix.melvenix.client.R.drawable.common_img_userpic_normal, false, 10);
					// A literal "null" name or department is shown as empty text.
					if(com.melvenix.android.util.StringUtils.hasText(person.name)&&!"null".equals(person.name))
						person_name.setText(person.name);
					else
						person_name.setText("");
					if(com.melvenix.android.util.StringUtils.hasText(person.department)&&!"null".equals(person.department))
						person_department.setText(person.department);
					else
						person_department.setText("");
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping toggles membership. Example in single-choice mode: A is
							// ticked and B is tapped. The list is cleared, A's row is unticked
							// through convertViewls, and B is added and remembered.
							if (mSelectedPersons.contains(person)) {
								mSelectedPersons.remove(person);
								lefticon.setImageResource(com.galdarix.melvenix.client.R.drawable.file_img_tick_normal);
							} else {
								if (!isMult) {
									mSelectedPersons.clear();
									if (convertViewls != null) {
										ImageView checkBox = (ImageView) convertViewls.findViewById(com.galdarix.melvenix.client.R.id.common_member_item_iv_lefticon);
										checkBox.setImageResource(com.galdarix.melvenix.client.R.drawable.file_img_tick_normal);
									}
									convertViewls = convertView;
								}
								mSelectedPersons.add(person);
								lefticon.setImageResource(com.galdarix.melvenix.client.R.drawable.file_img_tick_down);
							}
						}
					});
					// 设置分列线
					View line_view = new View(this);
					// Dividers carry no tag, which lets updatePersonHeaderLayout skip them when it
					// re-ticks rows.
					line_view.setBackgroundColor(getResources().getColor(com.galdarix.melvenix.client.R.color.common_bg_frame_line));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelSize(com.galdarix.melvenix.client.R.dimen.common_bg_frame_line));
					line_view.setLayoutParams(params);
					person_select_header_layout.addView(convertView);
					person_select_header_layout.addView(line_view);
					}
				}
				// Select mode uses the vertical rows and hides the avatar strip and the dividing
				// line.
				person_select_header_layout.setVisibility(View.VISIBLE);
				horizontalScoll_view.setVisibility(View.GONE);
				list_dividing_line.setVisibility(View.GONE);
			} else {
				list_top_container1.setVisibility(View.GONE);
			}
		}else{
		// Avatar mode starts with the dividing line at zero height and zero margin. It gets 0.5 dp
		// height and a 5 dp top margin only when there are people to show.
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) list_dividing_line.getLayoutParams();
		layout.topMargin = 0;
		layout.height = 0;
		selectedPersonLayout.removeAllViews();
		list_top_container1.setVisibility(View.GONE);
		if (personDetails != null && personDetails.size() != 0) {
		    isNoHeaderPeople=false;
			layout.height = DensityUtil.dip2px(this, 0.5f);
			layout.topMargin = DensityUtil.dip2px(this, 5f);
			list_top_container1.setVisibility(View.VISIBLE);
			selectedPersonLayout.removeAllViews();
			for (PersonDetail p : personDetails) {
				if (p != null) {
					LayoutInflater inflater = LayoutInflater.from(this);
					View convertView = inflater.inflate(com.galdarix.melvenix.client.R.layout.xt_nav_org_quick_person_item, null);
					convertView.setTag(p);
					ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
					TextView person_name = (TextView) convertView.findViewById(com.galdarix.melvenix.client.R.id.person_name);
					// Blank photo urls stay empty instead of being resized; displayImage is given
					// the default avatar drawable as placeholder.
					String url = "";
					if(!StringUtils.isBlank(p.photoUrl)){
						url = ImageLoaderUtils.getResizeUrl(p.photoUrl, 180);
					}
					person_name.setText(p.name);
					ImageLoaderUtils.displayImage(url, photo, com.galdarix.melvenix.client.R.drawable.common_img_userpic_normal, false, 10);
					// The tag lets quickPersonOnClickListener open this person's details.
					photo.setTag(p);
					photo.setOnClickListener(quickPersonOnClickListener);
					selectedPersonLayout.addView(convertView);
				}
			}
			person_select_header_layout.setVisibility(View.GONE);
			horizontalScoll_view.setVisibility(View.VISIBLE);
		} else {
			list_top_container1.setVisibility(View.GONE);
		}
		}
	}

	/**
	 * UI显示
	 * 
	 * @param orgTreeResp
	 */
	private void refreshUI(OrgTreeInfoResponse orgTreeResp, boolean isfooter) {
		// Hides and empties the footer, rebuilds the people header from the level's people, then
		// reloads the child organization list.
		footerView.setVisibility(View.GONE);
		ly_org_footer.removeAllViews();
		refreshQuickPersonUI(orgTreeResp.getPerdetail());

		orgListAdapter.reload(orgTreeResp.getChildren());

	}

	/**
	 * Latest successful response, whether or not it was pushed onto orgInfoQueue.
	 */
	OrgTreeInfoResponse orgTreeResp;

	/**
	 * Set only while descending to the start org, so that pass hides the list; it is reset right
	 * after.
	 */
	protected boolean myFlag;

	private void remoteLoadOrg(final OrgInfo org) {
		// A null org means the start level taken from orgId; any other org is requested by its own
		// id.
		OrgTreeInfoRequest request = new OrgTreeInfoRequest();
		if (org == null) {
			// Both branches send the value of orgId, which is empty when no start org was given.
			if (!"".equals(orgId)) {
				request.setOrgId(orgId);
			} else
				request.setOrgId("");
		} else
		{
			request.setOrgId(org.getId());
		}
		NetClient.doHttpRemote(NavOrgActivity.this, request, new OrgTreeInfoResponse(), new AsynCallback<Response>() {

			@Override
			public void callback(Response response) {
				// Failures only show a toast; the screen and the queue stay as they were.
				if (!response.isSuccess()) {
					if (org == null) {
						Toast.makeText(NavOrgActivity.this, "加载根组织信息失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(NavOrgActivity.this, "加载组织[" + org.getName() + "]信息失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					orgTreeResp = (OrgTreeInfoResponse) response;// 网络请求
					// A level with child organizations is pushed onto the front of orgInfoQueue
					// and becomes curResp.
					if (orgTreeResp.getChildren().size() != 0) {
					    isOrgTreeBlank=false;
						curResp = orgTreeResp;
						orgInfoQueue.add(0, orgTreeResp);
						isOrgItemClick = true;
						List<OrgInfo> list = orgTreeResp.getChildren();
						// When the start orgId is among the children of the first level shown,
						// descend straight into it. The current level is still pushed, so back
						// returns here.
						for (OrgInfo orgInfo : list) {
							if (orgId.equals(orgInfo.id) && orgInfoQueue.size() == 1) {
								myFlag = true;
								remoteLoadOrg(orgInfo);
								break;
							}
						}
						// Hides the list while the child request is in flight, so the parent level
						// is not seen briefly. The delayed runnable below shows it again 3 seconds
						// after every level with children loads.
						if (myFlag) {
							NavOrgActivity.this.orgListView.setVisibility(View.GONE);
							myFlag = false;
						}
						refreshUI(orgTreeResp, false);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								NavOrgActivity.this.orgListView.setVisibility(View.VISIBLE);
							}
						}, 3000L);
					} else {
						// A level without children is treated as a leaf once an earlier response
						// has been handled, or when it has no parent. isOrgItemClick false tells
						// the leaf screen the org has no parent. The return skips setting isload.
						if (isload || StringUtils.isBlank(orgTreeResp.getParentId())) {
							if (StringUtils.isBlank(orgTreeResp.getParentId())) {
								isOrgItemClick = false;
							}
							if (isFromPersonSelect) {
								gotoPersonSelectFrom(orgTreeResp);
							} else {
								gotoNavOrgLastActivity(orgTreeResp);
							}
							return;
						} else {
							// The first response is a leaf that has a parent, so the parent is
							// loaded. Example: orgId names a leaf. Its parent loads, lists orgId
							// among its children while the queue size is 1, and remoteLoadOrg
							// descends to orgId again; that leaf response then reaches the leaf
							// screen through the isload branch.
							curResp = orgTreeResp;
							orgListView.post(new Runnable() {
								public void run() {
									OrgInfo org = new OrgInfo();
									org.setId(curResp.getParentId());
									org.setName("ParentOrg");
									remoteLoadOrg(org);
								}
							});
							
							if (!isOrgTreeBlank) {
							if(isFromPersonSelect){
								gotoPersonSelectFrom(orgTreeResp);
							 }
							 else{
								gotoNavOrgLastActivity(orgTreeResp);
							 }
							}
						}
					}
					// Records that a response has been handled, so later levels without children
					// count as leaves.
					isload = true;
				}
			}
		});
	}
	
	/**
	 * Hands a leaf level to the contact picker with the current selection and the level's people;
	 * request code 291 routes the reply to onActivityResult.
	 */
	private void gotoPersonSelectFrom(OrgTreeInfoResponse orgTreeResp){
		orgTreeResp.getPerson();
		List<PersonDetail> originalDatas = orgTreeResp.getPerdetail();
		Intent intent = new Intent();
		intent.setClass(this, CollectionContactActivity.class);
		intent.putExtra("is_multiple_choice", isMult);
		intent.putExtra("intent_selected_person", (Serializable) mSelectedPersons);
		intent.putExtra("intent_original_datas", (Serializable) originalDatas);
		intent.putExtra("intent_is_confirm_to_share", isConfirmToShare);
		intent.putExtra("intent_is_from_what", getResources().getString(com.galdarix.melvenix.client.R.string.person_select_choose_item));// 设置从人员选择项目调过来的
		intent.putExtra("intent_org_name", orgTreeResp.getName());
		intent.putExtra("fromwhere", fromwhere);
		startActivityForResult(intent, 291);
	}
	

	/**
	 * 页面跳转 put值
	 * 
	 * @param orgTreeResp
	 */
	private void gotoNavOrgLastActivity(OrgTreeInfoResponse orgTreeResp) {
		// Opens the leaf screen with the org name, its people and the isOrgItemClick flag.
		Intent intent = new Intent();
		intent.setClass(this, XTNavOrgLastFragmentActivity.class);
		intent.putExtra("orgName", orgTreeResp.getName());
		intent.putExtra("person", orgTreeResp.getPerdetail());
		intent.putExtra("isOrgItemClick", isOrgItemClick);
		startActivityForResult(intent, REQ_NAVORG_LAST);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// With no child organizations seen and no people shown, there is nothing to return to.
		// This activity closes through super.finish(), which skips setting the selection result.
		if(isOrgTreeBlank&&isNoHeaderPeople){
		super.finish();
		}
		
	}

	/**
	 * 选中人员更新
	 * 
	 * @param itemsDetails
	 */
	private void updateNewSelectedPersons(List<PersonDetail> itemsDetails) {
		// Clears and refills the existing list; a null or empty reply leaves nothing selected.
		mSelectedPersons.clear();
		if (itemsDetails != null && itemsDetails.size() > 0) {
			mSelectedPersons.addAll(itemsDetails);
		}
		updatePersonHeaderLayout(mSelectedPersons);
	}

	/**
	 * 刷新人员头部布局
	 * 
	 * @param mSelectedPersons
	 */
	private void updatePersonHeaderLayout(List<PersonDetail> mSelectedPersons) {
		// The parameter shadows the field of the same name. Header children alternate person rows
		// and dividers, and only rows carry a PersonDetail tag. Ticks follow contains, so they
		// depend on PersonDetail equality.
		int count = person_select_header_layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = person_select_header_layout.getChildAt(i);
			PersonDetail person = (PersonDetail) view.getTag();
			if (person != null) {
				ImageView tick_image = (ImageView) view.findViewById(com.galdarix.melvenix.client.R.id.common_member_item_iv_lefticon);
				if (mSelectedPersons.contains(person)) {
					tick_image.setImageResource(com.galdarix.melvenix.client.R.drawable.file_img_tick_down);
				} else {
					tick_image.setImageResource(com.galdarix.melvenix.client.R.drawable.file_img_tick_normal);
				}
			}
		}
	}

	/** ListView数据的适配器 */
	private class OrgListAdapter extends CommonListAdapter<OrgInfo> {

		public OrgListAdapter(Context context) {
			super(context, com.galdarix.melvenix.client.R.layout.xt_nav_org_list_item);
		}

		@Override
		protected void bindView(final OrgInfo item, View view, int bindPosition) {
			// Caches the child view lookups in the tag, so recycled rows skip findViewById.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.orgName = (TextView) view.findViewById(com.galdarix.melvenix.client.R.id.org_name);
				viewHolder.org_code_text = (TextView) view.findViewById(com.galdarix.melvenix.client.R.id.org_code_text);
				viewHolder.orgPersonCount = (TextView) view.findViewById(com.galdarix.melvenix.client.R.id.org_person_count);
				viewHolder.dividingLine = view.findViewById(R.id.list_dividing_line);
				view.setTag(viewHolder);
			}
			viewHolder.orgName.setText(item.getName());
			viewHolder.orgPersonCount.setText(item.getPersonCount());
			// The last row hides its divider with INVISIBLE, which keeps its height the same as
			// the other rows.
			if(bindPosition==getCount()-1){
				viewHolder.dividingLine.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.dividingLine.setVisibility(View.VISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row loads that organization; a response with children is pushed,
					// and one without goes to a leaf screen.
					isOrgItemClick = true;
					remoteLoadOrg(item);
				}
			});
		}

		class ViewHolder {
			TextView orgName;
			TextView org_code_text;
			TextView orgPersonCount;
			View dividingLine;
		}

	}

	// 已选人员
	private List<PersonDetail> mSelectedPersons;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.REQ_NAVORG_LAST) {
			if (RESULT_OK == resultCode) {
				finish();
			}
		} else if (requestCode == 291) {
			List<PersonDetail> itemsDetails = (List<PersonDetail>) data
					.getSerializableExtra("intent_selected_from");
			// When the picker confirms the whole selection, its reply intent becomes this
			// activity's result unchanged. super.finish() is used so that sendSelectResult does
			// not overwrite it.
			boolean is_confrim_to_end = data.getBooleanExtra("intent_is_confirm_to_end", false);
			if (is_confrim_to_end) {
				setResult(RESULT_OK, data);
				super.finish();
			} else {
				// Otherwise the picker's selection replaces ours and the header ticks are
				// refreshed; if there is nothing to browse here, the activity closes and returns
				// that selection.
				updateNewSelectedPersons(itemsDetails);
				if(isOrgTreeBlank&&isNoHeaderPeople){
					finish();
				}
			}
		} 
	}

	/**
	 * Builds 27 empty buckets, "#" and A to Z. TreeMap keeps its keys sorted and '#' sorts before
	 * 'A', so iteration starts with the "#" bucket.
	 */
	private void initSlideAlphabetContent() {

		person_detail_fav = new TreeMap<String, List<PersonDetail>>();
		person_detail_fav.put("#", new ArrayList<PersonDetail>());
		person_detail_fav.put("A", new ArrayList<PersonDetail>());
		person_detail_fav.put("B", new ArrayList<PersonDetail>());
		person_detail_fav.put("C", new ArrayList<PersonDetail>());
		person_detail_fav.put("D", new ArrayList<PersonDetail>());
		person_detail_fav.put("E", new ArrayList<PersonDetail>());
		person_detail_fav.put("F", new ArrayList<PersonDetail>());
		person_detail_fav.put("G", new ArrayList<PersonDetail>());
		person_detail_fav.put("H", new ArrayList<PersonDetail>());
		person_detail_fav.put("I", new ArrayList<PersonDetail>());
		person_detail_fav.put("J", new ArrayList<PersonDetail>());
		person_detail_fav.put("K", new ArrayList<PersonDetail>());
		person_detail_fav.put("L", new ArrayList<PersonDetail>());
		person_detail_fav.put("M", new ArrayList<PersonDetail>());
		person_detail_fav.put("N", new ArrayList<PersonDetail>());
		person_detail_fav.put("O", new ArrayList<PersonDetail>());
		person_detail_fav.put("P", new ArrayList<PersonDetail>());
		person_detail_fav.put("Q", new ArrayList<PersonDetail>());
		person_detail_fav.put("R", new ArrayList<PersonDetail>());
		person_detail_fav.put("S", new ArrayList<PersonDetail>());
		person_detail_fav.put("T", new ArrayList<PersonDetail>());
		person_detail_fav.put("U", new ArrayList<PersonDetail>());
		person_detail_fav.put("V", new ArrayList<PersonDetail>());
		person_detail_fav.put("W", new ArrayList<PersonDetail>());
		person_detail_fav.put("X", new ArrayList<PersonDetail>());
		person_detail_fav.put("Y", new ArrayList<PersonDetail>());
		person_detail_fav.put("Z", new ArrayList<PersonDetail>());

	}

}
