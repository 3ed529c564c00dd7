/*
 * Shows one person's profile page: a list view whose four header views hold the name card, the
 * department and job rows and a spacer, with the person's phones and emails as adapter rows below.
 * onCreate finds the views, reads the intent extras, wires the clicks and builds the bottom action
 * bar. Data then arrives through mHandler, first from a cached PersonDetail or from Me and then
 * from the server in remoteGetPersonInfo, which can chain the weibo lookups (getCurrentUser,
 * getFriendship, remoteGetXtPersonId). Saving to the phone's contacts runs a background
 * phone-number scan whose result comes back through mHandler and opens a create-or-merge dialog.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.UserCollectTipsDialog;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactOperationUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.FavoriteRequest;
import com.dornemex.eas.eclite.message.FavoriteResponse;
import com.dornemex.eas.eclite.message.PersonInfoRequest;
import com.dornemex.eas.eclite.message.PersonInfoResponse;
import com.dornemex.eas.eclite.message.openserver.GetXTPersonIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetXTPersonIdResponse;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.userdetail.UserDetailActionHelper;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用户详情
 */
public class XTUserInfoFragmentActivity extends KDBaseActivity implements View.OnClickListener {

    /**
     * Card header inflated by hand and added first to the list, so long-press can tell it apart
     * from contact rows by identity.
     */
    private View xt_user_info_header;
    private ImageView user_info_back_btn,user_info_more_btn;
    private TextView user_job,user_department;
    private ImageView department_vector_img;
    private TextView sendMessage_btn;
    private ImageView detail_collection_img,user_portrait_icon;
    private TextView user_name,user_follow_count,user_friend_count,user_status_count;
    private LinearLayout user_follow_layout, user_friend_layout, user_status_layout;

    private LinearLayout user_layout;
    private View jobHeader, departmentHeader;
    /**
     * Activity kept as a field so that anonymous listeners and dialogs can use it as their
     * Context.
     */
    private Activity ctx = this;
    /**
     * Created at the end of initViewsValue; mHandler messages are handled after that, so the
     * adapter always exists when they fill it.
     */
    private PersonContactAdapter listAdapter = null;
    private ListView listview = null;
    /**
     * Both are overwritten from the intent in initViewsValue, and Bundle.getString can leave
     * userXtId null; contact_id holds the local contact id found by the phone-number scan, or ""
     * when none matched.
     */
    private String userXtId="",contact_id="";
	/**
	 * Weibo user id, taken from the intent extra or from the last segment of the intent's data
	 * URI.
	 */
	private String userWeiboOpenId="";
    /**
     * Filled only from a successful remoteGetPersonInfo response; until then gotoOrgActivity
     * passes "".
     */
    private String orgId = "";
    /**
     * True when a usable weibo id came in; remoteGetPersonInfo then skips the weibo fetch, and
     * getCurrentUser maps the weibo user back to an XT person id.
     */
    private boolean isFromWeiboId = false;
	private String title;
	/**
	 * Bit 0 of the person's hasOpened value, or the server's flag after a load; passed to the chat
	 * screen.
	 */
	private boolean hasOpened;
	private Drawable user_bg_drawable;
	private String defaultPhone;
	private User mUser;
	private int mFromGroupType;
	/**
	 * Flipped on each successful favorite toggle, so two toggles cancel out; when it is true on
	 * exit, a broadcast asks the recent-contacts list to refresh.
	 */
	private boolean mIsFavStatusChanged = false;
	/**
	 * Placeholder portrait and its rounded copy; both are recycled in onDestroy.
	 */
	private Bitmap mHeadBitmap;
	private Bitmap mNewHeadBitmap;
	/**
	 * -1 means no weibo request was queued; otherwise onDestroy cancels the request by this id.
	 */
	private int mUserHttpTaskId = -1;
	private int mUserFriendshipTaskId = -1;
	/**
	 * Set by getFriendship and changeFriendshipState; it chooses whether the menu offers follow or
	 * unfollow.
	 */
	private boolean hasFriendship;
	private HeaderController.Header header;
	/**
	 * Cached person from the intent, replaced by a freshly built one after every successful server
	 * load.
	 */
	private PersonDetail personDetail;
	/**
	 * Number of the person that matched an existing local contact in the phone scan; shown in the
	 * merge dialog title.
	 */
	private String local_has_num;
	/**
	 * Shared loading dialog, created lazily by getCurrentUser and dismissed by whichever request
	 * finishes the chain.
	 */
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the views must exist before initViewsValue writes into them, and
		// initBottomActions reads the userXtId, header, title and personDetail that initViewsValue
		// has just set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_detail);
		initFindViews();
		initViewsValue();
	    initViewsEvent();
	    initBottomActions();
	}

	/**
	 * The bar at the bottom of the page (chat, call, add as contact, answer an application) for the
	 * person shown; the caller hears of a change through the result.
	 */
	private UserDetailActionHelper actionHelper;

	/**
	 * Binds the action bar to the person id, header and title read from the intent; the remaining
	 * arguments are passed as they stand.
	 */
	private void initBottomActions() {
		actionHelper = new UserDetailActionHelper(this);
		actionHelper.setArgs(userXtId, header, title, 0, true, false, false);
		actionHelper.moveButton.setEnabled(true);
		actionHelper.voipButton.setEnabled(true);
		actionHelper.setListener(new UserDetailActionHelper.UserDetailListener() {
			@Override
			public void onPersonUpdated(PersonDetail person) {
				// A person returned by the bar replaces the bar's copy only; this activity's
				// personDetail is left unchanged.
				actionHelper.setPersonDetail(person);
			}

			@Override
			public void onStateChanged(boolean showToast) {
				setResult(RESULT_OK);
			}
		});
		actionHelper.setPersonDetail(personDetail);
	}

	/**
	 * Shows the favorite tips once: the preference is cleared before the dialog opens, so later
	 * profile pages skip it, and the own profile never shows it.
	 */
	private void showTipsDialog(){
		if (AppPrefs.isNeedShowCollectUserTips() && !isCurrentUserMe()) {
			AppPrefs.setisNeedShowCollectUserTips(false);
			 UserCollectTipsDialog dialog=new UserCollectTipsDialog(this,R.style.dialog_transparent);
			 dialog.show();
		}
	}
	
	@SuppressLint("NewApi") 
	private void initFindViews() {
        listview = (ListView) findViewById(R.id.user_info_listview);
        xt_user_info_header = LayoutInflater.from(ctx).inflate(  
                R.layout.xt_user_info_header, null, false);
        user_layout = (LinearLayout) xt_user_info_header
        		.findViewById(R.id.user_layout);
        user_bg_drawable = getResources().getDrawable(R.drawable.user_img_bg_normal);
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			user_layout.setBackground(user_bg_drawable);
		} else {
			user_layout.setBackgroundDrawable(user_bg_drawable);
		}
        user_info_back_btn = (ImageView) xt_user_info_header.findViewById(R.id.user_info_back_btn);
				
        user_info_more_btn = (ImageView) xt_user_info_header.findViewById(R.id.user_info_more_btn);
		
        departmentHeader = LayoutInflater.from(ctx).inflate(R.layout.act_user_info_contact_item,
                null, false);
        TextView departmentText = (TextView) departmentHeader
        		.findViewById(R.id.contact_text);
        departmentText.setText("部门");
        ImageView departmentVector = (ImageView) departmentHeader
                .findViewById(R.id.phone_icon);
        departmentVector.setImageResource(R.drawable.common_btn_vector_normal);
        
        jobHeader = LayoutInflater.from(ctx).inflate(R.layout.act_user_info_contact_item,
                null, false);
        TextView jobText = (TextView) jobHeader
        		.findViewById(R.id.contact_text);
        jobText.setText("职位");
        ImageView jobImg = (ImageView) jobHeader
                .findViewById(R.id.phone_icon);
        jobImg.setVisibility(View.GONE);
        jobHeader.findViewById(R.id.bottom_line).setVisibility(View.GONE);

		// Empty spacer header with a fixed height of 46 pixels, since LayoutParams sizes are in
		// pixels.
		LinearLayout view = new LinearLayout(this);
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,46));
		
        listview.addHeaderView(xt_user_info_header);
        listview.addHeaderView(departmentHeader);
        listview.addHeaderView(jobHeader);
        listview.addHeaderView(view);
        
        user_job = (TextView) jobHeader
        		.findViewById(R.id.contact_value);
        user_department = (TextView) departmentHeader
        		.findViewById(R.id.contact_value);
        department_vector_img = (ImageView) departmentHeader
        		.findViewById(R.id.phone_icon);
        
        sendMessage_btn = (TextView) xt_user_info_header.findViewById(R.id.sendMessage_btn);
        // Disabled until an XT id is known and data has loaded; mHandler or the
        // remoteGetPersonInfo callback enables it.
        sendMessage_btn.setEnabled(false);
        detail_collection_img = (ImageView) xt_user_info_header.findViewById(R.id.detail_collection_img);
        user_portrait_icon = (ImageView) xt_user_info_header.findViewById(R.id.user_portrait_icon);
        
        user_name = (TextView) xt_user_info_header.findViewById(R.id.user_name);
        user_follow_count = (TextView) xt_user_info_header.findViewById(R.id.user_follow_count);
        user_friend_count = (TextView) xt_user_info_header.findViewById(R.id.user_friend_count);
        user_status_count = (TextView) xt_user_info_header.findViewById(R.id.user_status_count);
        user_follow_layout = (LinearLayout) xt_user_info_header.findViewById(R.id.user_follow_layout);
        user_friend_layout = (LinearLayout) xt_user_info_header.findViewById(R.id.user_friend_layout);
        user_status_layout = (LinearLayout) xt_user_info_header.findViewById(R.id.user_status_layout);
        
	}

	/**
	 * Created as a field on the UI thread, so it runs on the main looper; that lets the phone-scan
	 * thread hand its result back here. Every message is dropped once the activity is finishing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this))
				return;
			switch (msg.what) {
				case OPERATION_INIT_INFO_DATA:
					// With no cached person, the page goes straight to the network, preferring the
					// XT id over the weibo id; offline, it only shows a toast.
					if (personDetail == null) {
						if(AndroidUtils.System.isNetworkAvailable()){
							if(StringUtils.hasText(userXtId)){
		                        showTipsDialog();
		    	                remoteGetPersonInfo(userXtId);
							}else if (StringUtils.hasText(userWeiboOpenId)) {
								getCurrentUser(userWeiboOpenId);
							}
						}else{
		                    ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this, getString(R.string.no_connection));
						}
						return;
					}
					try {
						// Bit 1 of hasOpened marks a favorite: 3 gives 3>>1 = 1 and 1&1 = 1, so
						// the filled icon; 1 gives 0, so the plain icon.
						if(personDetail.hasOpened > 0 && (personDetail.hasOpened >>1 &1) ==1){
							detail_collection_img.setImageResource(R.drawable.user_img_collection_down);
						}else{
							detail_collection_img.setImageResource(R.drawable.user_img_collection_normal);
						}
						
						setTextValue(user_name, personDetail.name);
						setTextValue(user_job, personDetail.jobTitle);
						setTextValue(user_department, personDetail.department);
						List<Contact> contacts = new ArrayList<Contact>();
						// From the cache only the default phone is shown, as a mobile row (type
						// 1); with no default phone the adapter keeps its current, initially
						// empty, list.
						if (!StringUtils.isBlank(personDetail.defaultPhone)) {//默认显示的号码
							Contact contact = new Contact();
							contact.text = "电话";
							contact.type = 1;
							contact.value = personDetail.defaultPhone;
							contacts.add(contact);
						}

						if (contacts.size() > 0)
							listAdapter.updateData(contacts);

						if (personDetail.photoUrl != null) {
							try {
								// The size suffix begins with '&', so it joins a query string that
								// the photo URL already carries.
								String portraitUrl =personDetail.photoUrl+"&spec=180";
								ImageLoaderUtils.displayImage(portraitUrl, user_portrait_icon,R.drawable.common_img_userpic_normal, false, 100);
							} catch (Exception e) {
                                e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even when filling the cached values threw, so a network refresh
						// always follows the cached display.
						if(StringUtils.hasText(userXtId)){
							sendMessage_btn.setEnabled(true);
						}
							//网络可用情况下，远程获取，否则提示
	                        if(AndroidUtils.System.isNetworkAvailable()){
	        					if(StringUtils.hasText(userXtId)){
	    	                        showTipsDialog();
	    	                        remoteGetPersonInfo(userXtId);
	        					}else if (StringUtils.hasText(userWeiboOpenId)) {
	        						getCurrentUser(userWeiboOpenId);
								}
	                        }else{
	                        	if(StringUtils.hasText(userXtId)){
		                        	showTipsDialog();
	                            }
	                            ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this, getString(R.string.no_connection));
	                        }
					}
					break;
				case OPERATION_MYSELF_INFO_DATA:
					// Own profile: the name card and contact rows come from the local Me record
					// instead of a cached PersonDetail.
					Me me = Me.get();
					List<Contact> contacts = Me.getContacts(ctx);
											
					try {
						setTextValue(user_name, me.name);
						setTextValue(user_job, me.jobTitle);
						setTextValue(user_department, me.department);
						
						if(contacts.size()>0)
							listAdapter.updateData(contacts);
		
						try {
							String portraitUrl =  me.photoUrl+"&spec=180";
							ImageLoaderUtils.displayImage(portraitUrl, user_portrait_icon,R.drawable.common_img_userpic_normal, false, 100);
						} catch (Exception e) {
                            e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
                        // After the local display, the own profile is refreshed from the server
                        // when online, the same way as other people's.
                        if(AndroidUtils.System.isNetworkAvailable() ){
                            if(AndroidUtils.System.isNetworkAvailable()){
	        					if(StringUtils.hasText(userXtId)){
	    	                        remoteGetPersonInfo(userXtId);
	        					}else if (StringUtils.hasText(userWeiboOpenId)) {
	        						getCurrentUser(userWeiboOpenId);
								}
                            }
                        }else{
                            ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this, getString(R.string.no_connection));
                        }
					}
					
					break;
				
				case GET_CONTACT_ID_SUCCESS:
					// Message from the phone-number scan; without a loaded person there is nothing
					// to save, so it is ignored.
					if (personDetail == null)
						break;
					StringBuilder sb = new StringBuilder();
					// A match by phone number was found, and its number goes in the dialog title.
					if (StringUtils.hasText(contact_id)) { 
						sb.append("本地已经存在联系人号码:").append(local_has_num);
					} else {
						//有可能名字相同,但也不能合并
						contact_id = queryContact_idByName(ctx, personDetail.name);
						
						if(StringUtils.hasText(contact_id)) {
							sb.append("本地已经存在联系人:").append(personDetail.name);
						} else {
							sb.append(personDetail.name);
						}
						
					}
					
					createNewRelationDialog(sb.toString());
					break;
				case GET_CONTACT_ID_FAIL:
					// A failed scan is ignored; no dialog appears.
					break;
			}
		}

	};

	/**
	 * Message codes for mHandler: the first two start the page's display, and the last two report
	 * the contact scan.
	 */
	static final int OPERATION_INIT_INFO_DATA = 16;
	static final int OPERATION_MYSELF_INFO_DATA = 17;
	private static final int GET_CONTACT_ID_SUCCESS = 18;
	private static final int GET_CONTACT_ID_FAIL = 19;
	
	private void initViewsValue() {
		// Reads the XT id from "userId" and the weibo id from Properties.userID; a URI such as one
		// ending in "/12345" supplies "12345" when the extra is missing or blank.
		Bundle data = getIntent().getExtras();
        userXtId = data.getString("userId");
		userWeiboOpenId = data.getString(Properties.userID);
        // 未传入时从Intent的uri中获取微博用户id
        if (userWeiboOpenId == null || userWeiboOpenId.trim().length() <= 0) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                userWeiboOpenId = uri.getLastPathSegment();
            }
        }
		// The literal text "null" is treated as no id.
		if(StringUtils.hasText(userWeiboOpenId) && !"null".equals(userWeiboOpenId))
            isFromWeiboId = true;
        mFromGroupType = data.getInt("extra_group_type", 0);
		// header and personDetail are both read from the same "header" extra; personDetail is read
		// only when the page is not the own profile.
		header = (HeaderController.Header) data.getSerializable("header");

		if (!isCurrentUserMe()) {
			personDetail = (PersonDetail) data.getSerializable("header");
			Message msg = mHandler.obtainMessage();
			msg.what = OPERATION_INIT_INFO_DATA;
			// The message is handled on the main thread after onCreate returns, so listAdapter,
			// the click wiring and actionHelper all exist by then.
			mHandler.sendMessageDelayed(msg, 150);
		} else {
			//查看自己时隐藏收藏和发消息按钮
			detail_collection_img.setVisibility(View.GONE);
			sendMessage_btn.setVisibility(View.GONE);
			Message msg = mHandler.obtainMessage();
			msg.what = OPERATION_MYSELF_INFO_DATA;
			mHandler.sendMessageDelayed(msg, 150);
		}

		if (personDetail != null) {
			title = personDetail.name;
			// Bit 0 of the cached value is the opened flag: 3 or 1 gives true, 2 gives false, and
			// 0 or a negative value gives false.
			hasOpened =  personDetail.hasOpened > 0 && (personDetail.hasOpened &1)==1;
			defaultPhone = personDetail.defaultPhone;
		}
		
		// Placeholder shown until ImageLoaderUtils replaces it with the real portrait.
		mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_userpic_normal);
		mNewHeadBitmap = ImageUtils.toRoundCorner(mHeadBitmap, 100);
		user_portrait_icon.setImageBitmap(mNewHeadBitmap);

		listAdapter = new PersonContactAdapter(this);
		listview.setAdapter(listAdapter);
	}

	private void initViewsEvent() {
		// The activity handles all these clicks itself in onClick, by view id.
		user_info_back_btn.setOnClickListener(this);
		user_info_more_btn.setOnClickListener(this);
		detail_collection_img.setOnClickListener(this);
		sendMessage_btn.setOnClickListener(this);
        user_follow_layout.setOnClickListener(this);
        user_friend_layout.setOnClickListener(this);
        user_status_layout.setOnClickListener(this);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Other people's phone and email rows only; the own profile, the headers and the
				// spacer fall through with false, so no menu is shown.
				if (isCurrentUserMe())
					return false;

				if (view == xt_user_info_header)
					return false;
				if (view == departmentHeader)
				    return false;
				if (view == jobHeader)
				    return false;
				// Catches the spacer header too, which has no field to compare against.
				if (position < listview.getHeaderViewsCount())
					return false;

				// Removes the 4 headers to get the adapter index: position 5 becomes contact 1.
				final Contact contact = listAdapter.getContact(position
						- listview.getHeaderViewsCount());
				if (contact != null
						&& (contact.type == 1 || contact.type == 2 || contact.type == 3)) {
					AlertDialog.Builder adb = DialogFactory
							.getAlertDialogBuilder(view.getContext());
					String s = "复制号码";
					if (contact.type == 3)
						s = "复制邮箱地址";
					adb.setItems(new String[] { s },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which == 0) {
										// Uses the text ClipboardManager that the imports pick,
										// putting the real value on the clipboard, not the masked
										// one the row shows.
										ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										cmb.setText(contact.value);
									}
								}
							}).show();

					return true;
				}

				return false;
			}
		});
	}
	/**
	 * Only other people can be favorited; the current personDetail is sent, so nothing happens
	 * until a person is known.
	 */
	private void collectUser() {
		if (isCurrentUserMe())
			return;
	    remoteFavorite(personDetail);
	}
	private void remoteFavorite(final PersonDetail item) {
		// Needs a real id; an empty id or the text "null" sends no request.
		if (item != null && StringUtils.hasText(item.id)&&!"null".equals(item.id)) {
			FavoriteRequest req = new FavoriteRequest();
			req.setUserId(item.id);
			// flag is the current favorite bit, so the request asks for the opposite: 0 removes a
			// favorite and 1 adds one.
			final boolean flag = item.hasOpened > 0 && (item.hasOpened>>1 &1)==1;
			if (flag)
				req.setFlag(0);
			else
				req.setFlag(1);

			NetClient.doHttpRemote(this, req, new FavoriteResponse(),	new AsynCallback<Response> () {
				public void callback(Response r) {
					if (ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this))
						return;
					if (r.isSuccess()) {
                        // XOR with 2 flips only the favorite bit: 3 becomes 1, and 1 becomes 3.
                        item.hasOpened = item.hasOpened ^ 2;
						// The icon, toast and change flag update only when the person cache
						// accepts the change; otherwise a toast explains that the person cannot be
						// favorited yet.
						boolean flager = PersonCacheItem.changeFavorite(item);
						if (!flager) {
							AndroidUtils.toastShort("您未和当前用户产生会话，暂时不能收藏。");
						} else {
							// Posted to the icon's view so that the UI changes run on the main
							// thread.
							detail_collection_img.post(new Runnable() {
								@Override
								public void run() {
									mIsFavStatusChanged = !mIsFavStatusChanged;
									// flag still holds the state before the request, so false
									// means a favorite was just added.
									if (!flag) {
										detail_collection_img.setImageResource(R.drawable.user_img_collection_down);
										AndroidUtils.toastShort("收藏成功");
										TrackUtil.traceEvent(ctx, "contact_info_favorite");
									} else {
										detail_collection_img.setImageResource(R.drawable.user_img_collection_normal);
										AndroidUtils.toastShort("取消收藏成功");
									}
								}
							});
						}
					} else {
						AndroidUtils.toastShort("收藏失败");
					}
				}
			});
		}
	}
    // 发送短信名片
    private void sendBussinessCard() {
        // Builds a plain-text card, one CRLF-ended line each for name, department and job, then
        // one "label：value" line for each shown contact row with both parts, such as
        // 电话：13800000000, and hands it to the SMS helper.
        StringBuilder sb = new StringBuilder();
        String name = "", department = "", job = "";
        if (isCurrentUserMe()) {
            name = Me.get().name.trim();
            department = Me.get().department.trim();
            job = Me.get().jobTitle.trim();
        } else {
            // Another person needs a loaded id that is not "null"; otherwise a toast appears and
            // no card is sent.
            if (personDetail == null || !StringUtils.hasText(personDetail.id)||"null".equals(personDetail.id)) {
                ToastUtils.showMessage(ctx, "无人员信息");
                return; 
            }
            name = personDetail.name != null ? personDetail.name.trim() : "";
            department = personDetail.department != null ? personDetail.department
                    .trim() : "";
            job = personDetail.jobTitle != null ? personDetail.jobTitle.trim()
                    : "";
        }
        sb.append("姓名：" + name).append("\r\n");
        sb.append("部门：" + department).append("\r\n");
        sb.append("职位：" + job).append("\r\n");
        // The adapter keeps real values; the stars appear only in the row views, so the card
        // carries full numbers.
        List<Contact> contactItems = listAdapter.contacts;
        for (int i = 0; i < contactItems.size(); i++) {
            if (StringUtils.hasText(contactItems.get(i).getText()) && StringUtils.hasText(contactItems.get(i)
                            .getValue())) {
                sb.append(
                        contactItems.get(i).getText() + "："
                                + contactItems.get(i).getValue()).append("\r\n");
            }
        }
        ContactOperationUtils.sendSmsBussinessContent(this, sb.toString());
        TrackUtil.traceEvent(ctx, "contact_info_card");
    }

    /**
     * Null, blank and the text "null" all show as empty; other text is trimmed.
     */
    private void setTextValue(TextView textView,String value){
        if(StringUtils.hasText(value) && !value.equals("null")){
            textView.setText(value.trim());
        }else{
            textView.setText("");
        }
    }
	// 获得微博用户信息
	private void getCurrentUser(String wbUserId) {
		// Runs only when the network is up and an id is given; otherwise it shows the offline
		// toast.
		if (NetworkUtils.isNetConnect(this) && StringUtils.hasText(wbUserId)) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(AndroidUtils
						.s(R.string.gzit_loading_dialog_content));
			}
			progressDialog.show();
			HttpClientKDCommonGetPacket recentPacket = AccountBusinessPacket.showUser(wbUserId);
			// The task id is kept so onDestroy can cancel the request if the page closes first.
			mUserHttpTaskId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(recentPacket, MelvenixApplication.getContext(),
					new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

						@Override
						public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
							try {
								// A parse failure throws WeiboException, which the empty catch
								// swallows, leaving the page without weibo data.
								mUser = new User(packet.mJsonObject);
								loadUserWeiboDetails(mUser);
								if (!isCurrentUserMe()) {
									// The follow state matters only for other people, since the
									// menu offers follow only for them.
									getFriendship();
								}

								// A page opened by weibo id still needs the XT person, found
								// through the XT open id on the weibo user; without one,
								// favoriting is hidden and loading stops here.
								if (isFromWeiboId) {
									if (StringUtils.hasText(mUser
                                            .getXtOpenId()) && !"null".equals(mUser.getXtOpenId())) { //可能取到值为"null"的情况
										remoteGetXtPersonId(mUser
												.getXtOpenId());
									} else {
										detail_collection_img
												.setVisibility(View.GONE); // 隐藏收藏按钮
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
								}
							} catch (WeiboException e) {
							}
						}

						@Override
						public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException e) {
							if(ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this))
								return;
                            int statusCode = e.getStatusCode();
                            // A 404 stays silent and any other failure shows a toast; the loading
                            // dialog is closed in both cases.
                            if(404 != statusCode){
                                ToastUtils.showMessage(XTUserInfoFragmentActivity.this, "网络出现异常", 1);
                            }
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
                        }

					});
		} else {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		}
	}

	// 判断微博用户关注关系
	private void getFriendship() {
		// Needs mUser, so it is called only after a successful weibo user fetch.
		final String me_uid = UserPrefs.getUser().getId();

		HttpClientKDCommonGetPacket recentPacket = AccountBusinessPacket
				.existsFriendship(me_uid,
						mUser.getId());
		mUserFriendshipTaskId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(recentPacket, MelvenixApplication.getContext(),
				new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

					@Override
					public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
						String jsonString = packet.mJsonObject.toString();
						// Any "true" anywhere in the JSON text counts as following; until this
						// returns, hasFriendship stays false and the menu offers follow.
						hasFriendship = -1 != jsonString.indexOf("true");
					}

					@Override
					public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException e) {
						ToastUtils.showMessage(XTUserInfoFragmentActivity.this, "网络出现异常", Toast.LENGTH_SHORT);
					}
				});
	}

	private void changeFriendshipState(final boolean shouldFocus,
			final String userId) {
		// A dialog of its own, separate from the shared progressDialog field.
		final ProgressDialog progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在操作...");
		progressDialog.show();
		HttpClientKDCommonPostPacket postPacket;
		if (shouldFocus) {
			postPacket = AccountBusinessPacket.createFriendship(userId);
		} else {
			postPacket = AccountBusinessPacket.destroyFriendship(userId);
		}
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(postPacket, MelvenixApplication.getContext(),
				new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

					@Override
					public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
						// Only success updates the flag, so the menu's next label flips; a failure
						// shows a toast and keeps the flag.
						setFriendshipState(shouldFocus);
						ToastUtils.showMessage(XTUserInfoFragmentActivity.this, shouldFocus ? R.string.user_friendship_success :R.string.user_cancel_friendship_success, Toast.LENGTH_SHORT);
						progressDialog.dismiss();
					}

					@Override
					public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
						ToastUtils.showMessage(XTUserInfoFragmentActivity.this, shouldFocus ? R.string.user_friendship_fail :R.string.user_cancel_friendship_fail, Toast.LENGTH_SHORT);
						progressDialog.dismiss();
					}
				});
	}

	public void setFriendshipState(boolean state) {
		hasFriendship = state;
	}

	/**
	 * Fills the three counters from the weibo user as mapped here: the follow counter shows
	 * getFriendsCount and the friend counter shows getFollowersCount. A null user leaves them
	 * unchanged.
	 */
	private void loadUserWeiboDetails(User user) {
		if (user != null) {
			user_follow_count.setText(String.valueOf(user.getFriendsCount()));
			user_friend_count.setText(String.valueOf(user.getFollowersCount()));
			user_status_count.setText(String.valueOf(user.getStatusesCount()));
		}
	}

	private void remoteGetPersonInfo(final String userid) {
		// The id "XT-10000" sends no request, so the page keeps whatever it already shows.
		if(!"XT-10000".equals(userid)){
			PersonInfoRequest req = new PersonInfoRequest();
			req.setPersonId(userid);
			NetClient.doSimpleHttpRemoter(req,
					new PersonInfoResponse(), new AsynCallback<Response>() {

						@Override
						public void callback(Response r) {
							if (ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this))
								return;
							if (!r.isOk()) {
								ToastUtils.showMessage(XTUserInfoFragmentActivity.this, "网络出现异常", 1);
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							 } else {
								// Once the server has returned the person, chatting is allowed.
								sendMessage_btn.setEnabled(true);
								PersonInfoResponse resp = (PersonInfoResponse) r;

								// 如果是从weiboid登录，见到页面之前，已加载
								if (!isFromWeiboId
										&& StringUtils.hasText(resp.getWbUserId())) {
									String userWeiboId;
									if (!isCurrentUserMe()) {
										userWeiboId = resp.getWbUserId();
										if (personDetail != null) {
											personDetail.wbUserId = userWeiboId;
										}					
									} else {
										userWeiboId = UserPrefs.getUser()
												.getId();
									}
									getCurrentUser(userWeiboId);
								} 
								setTextValue(user_name, resp.getName());
								setTextValue(user_job, resp.getJobTitle());
								setTextValue(user_department, resp.getDepartment());
								
								// Both branches hide the arrow and make the department row
								// unclickable, whatever orgId holds.
								if (StringUtils.isBlank(resp.getOrgId())){
									department_vector_img.setVisibility(View.GONE);
					               	departmentHeader.setClickable(false);
					            } else {
					            	department_vector_img.setVisibility(View.GONE);
					            	departmentHeader.setClickable(false);
					            }
								// Replaces the cached default-phone row with the full contact
								// list, sorted by the adapter.
								listAdapter.updateData(resp.getContacts());

								if (header != null) {
									// Keeps the header given to the chat screen in step with the
									// new photo; photoId is the MD5 of its URL.
									header.photoUrl = resp.getPhotoUrl();
									header.photoId = MD5
											.toMD5(resp.getPhotoUrl());
								}
								title = resp.getName();
								hasOpened = resp.isHasOpened();
								defaultPhone = resp.getDefaultPhone();
								orgId = resp.getOrgId();
								
								PersonDetail p = new PersonDetail();
								p.id = userid;
								p.name = resp.getName() != null ? resp.getName().trim():"";
								p.pinyin = resp.getFullPinyin();
								p.defaultPhone = resp.getDefaultPhone() != null ? resp.getDefaultPhone().trim() : "";
								p.department = resp.getDepartment() != null ? resp.getDepartment().trim() :"";
								p.jobTitle = resp.getJobTitle() != null? resp.getJobTitle().trim():"";
								p.photoUrl = resp.getPhotoUrl();
								p.photoId = MD5.toMD5(resp.getPhotoUrl());
								p.status = resp.getStatus();
								// This value is always replaced by the status-derived value below.
								p.hasOpened = resp.isHasOpened()?1:0;
								p.contacts.addAll(resp.getContacts());
								p.depts.addAll(resp.getDepts());
								// A positive status is shifted right by one. For example, status 6
								// (110) gives 3 (11), so both the opened and favorite bits are
								// set. A status of zero or less stores -1, a deleted person's mark.
								if (resp.getStatus() > 0){
									p.hasOpened = resp.getStatus() >> 1;
								} else {
									p.hasOpened = -1;
								}
								personDetail = p;
								personDetail.setPersonContactsByType();
								// Stores the fresh person in the shared cache, so later opens of
								// this page get current data through the intent.
								PersonCacheItem.insertOrUpdate(p);
								// the bottom bar calls the person as loaded (their phone)
								actionHelper.setPersonDetail(personDetail);
								
								// Same bit-1 favorite test as for the cached person, now on the
								// status-derived value: status 6 gives 3, so the filled icon.
								if(personDetail.hasOpened > 0 && (personDetail.hasOpened >> 1 &1) == 1){
									detail_collection_img.setImageResource(R.drawable.user_img_collection_down);
								}else{
									detail_collection_img.setImageResource(R.drawable.user_img_collection_normal);
								}
								try {
									String portraitUrl =  p.photoUrl+"&spec=180";
									ImageLoaderUtils.displayImage(portraitUrl, user_portrait_icon,R.drawable.common_img_userpic_normal, false, 100);
								} catch (Exception e) {
                                    e.printStackTrace();
								}
								
								// End of the normal load chain, so the shared loading dialog is
								// closed.
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						}
					});
		}
	}

	/**
	 * 根据openId获取XT人员id
	 * @param openId
	 */
	private void remoteGetXtPersonId(final String openId) {
		// The request carries the open token from app config and the current user's open_eid with
		// the weibo user's XT open id.
		GetXTPersonIdRequest request = new GetXTPersonIdRequest();
		request.token =  AppSPConfigModule.getInstance().fetchString("openToken");
		request.eid = Me.get().open_eid;
		request.openId = openId;
		
		NetClient.doSimpleHttpRemoter(request, new GetXTPersonIdResponse(), new AsynCallback<Response>() {

			@Override
			public void callback(Response r) {
				if (ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this))
					return;
				if (r.isOk()) {
					GetXTPersonIdResponse response = (GetXTPersonIdResponse) r;
					String xtId = response.xtId;
					if (StringUtils.hasText(xtId)){
						// An XT id from the intent wins; the looked-up id is adopted only when
						// none was given, which also makes isCurrentUserMe work for weibo-only
						// entries.
						if (StringUtils.isBlank(userXtId))
                            userXtId = xtId;
                         showTipsDialog();
						
						// A weibo entry that turns out to be the current user gets the own-profile
						// treatment: no favorite and no chat buttons.
						if (isFromWeiboId && Me.get().id.equals(xtId)) {
							detail_collection_img.setVisibility(View.GONE); // 隐藏收藏按钮
							sendMessage_btn.setVisibility(View.GONE);
						}
						
						// Loads the person by the looked-up id, even when userXtId was already
						// set.
						remoteGetPersonInfo(xtId);
					} else {
						// A success response without an XT id shows the network toast and stops
						// the loading dialog.
						ToastUtils.showMessage(XTUserInfoFragmentActivity.this, "网络出现异常", 1);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
 				}
			}
		});
	}
    /**
     * 跳转部门
     */
	private void gotoOrgActivity() {
		// Opens the organisation screen for the orgId of the last load.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("orgId", orgId);
		intent.putExtras(bundle);
		intent.setClass(this, NavOrgActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void gotoChatActivity(){
		Intent intent = new Intent();
		intent.putExtra("userId", userXtId);
		// The chat gets the intent's header or, failing that, the loaded person, plus title,
		// opened flag and default phone.
		intent.putExtra("header", header == null ? personDetail : header);
		intent.putExtra("title", title);
		intent.putExtra("hasOpened", hasOpened);
		intent.putExtra("defaultPhone", defaultPhone);//电话号码
		
		// When the "extra_group_type" extra was 1, this page only finishes and the caller comes
		// back instead of a new chat opening.
		if(1 == mFromGroupType){
			finish();
		}else{
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
		}
	}
	
	private void gotoSendMsg(String phone){
		// An "smsto:" URI with an empty body opens the SMS app to that number.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
	            + phone));
		intent.putExtra("sms_body", "");
	    startActivity(intent);
	}
	
	private boolean isCurrentUserMe() {
		// False while userXtId is null or differs, so a page opened only by weibo id counts as
		// someone else until remoteGetXtPersonId fills the id.
		return Me.get().id.equals(userXtId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every visible-state change (resume, pause, destroy) closes any floating toast.
		PhoneWindowManager.cancelFloatToast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PhoneWindowManager.cancelFloatToast();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		PhoneWindowManager.cancelFloatToast();
		
		// The placeholder bitmaps are owned here and recycled when the page goes away.
		if(mHeadBitmap != null){
			mHeadBitmap.recycle();
		}
		if(mNewHeadBitmap != null){
			mNewHeadBitmap.recycle();			
		}
		// Detaches the background drawable from the view so it holds no reference to the destroyed
		// views.
		user_bg_drawable.setCallback(null);
		
		// Cancels the weibo requests by id, so their callbacks do not touch a destroyed page.
		if(mUserFriendshipTaskId != -1){
			HttpManager.getInstance().getConcurrentEngineManager().cancelById(mUserFriendshipTaskId, true);
		}
		
		if(mUserHttpTaskId != -1){
			HttpManager.getInstance().getConcurrentEngineManager().cancelById(mUserHttpTaskId, true);
		}
	}
	
	private void showMoreOperationDialog() {
		// Follow or unfollow appears only for other people, labelled from hasFriendship; saving
		// locally, sending a card and cancel are always offered.
		List<Integer> items = new ArrayList<Integer>();
		if (!isCurrentUserMe()) {
			if (hasFriendship) {
				items.add(R.string.user_info_remove_focus_operation);
			} else {
				items.add(R.string.user_info_add_focus_operation);
			}
		}
		items.add(R.string.user_info_savel_local_operation);
		items.add(R.string.user_info_send_card_operation);
		items.add(R.string.user_info_cancle_operation);
		final DialogBottom dialogBottom = new DialogBottom(ctx);
		dialogBottom.setItemStrsAndListeners(items,
				new DialogBottom.DialogBottomItemStrIDsListener() {
                     
					@Override
					public void onItemStrClick(int itemStrID) {
						switch (itemStrID) {
							case R.string.user_info_remove_focus_operation:
								if (mUser != null) {
									// Both follow entries call the same toggle with
									// !hasFriendship, and only once the weibo user is loaded;
									// without mUser the tap does nothing.
									changeFriendshipState(hasFriendship ? false : true, mUser.getId());
								}
								break;
							case R.string.user_info_add_focus_operation:
								if (mUser != null) {
									changeFriendshipState(hasFriendship ? false : true, mUser.getId());
								}
								break;
							case R.string.user_info_savel_local_operation://加入本地联系人
								// Starts the phone scan; the dialog appears later, when mHandler
								// gets the result.
								List<Contact> contactItems = listAdapter.contacts;
								getContact_idByPhoneNum(ctx, contactItems);
								dialogBottom.dismiss();
								break;
							case R.string.user_info_send_card_operation:
								sendBussinessCard();
								break;
							case R.string.user_info_cancle_operation:
								dialogBottom.dismiss();
								break;
						}
					}
				});
	}

    /**
     * Clears contact_id on the caller's thread, then scans on a new thread. For each contact that
     * is not type 3 or 4, it walks every phone row of the provider and stops at the first number
     * that PhoneNumberUtils.compare matches, saving that contact id and number. A success or
     * failure message is then always posted to mHandler, which reads the fields on the main
     * thread.
     */
    public void getContact_idByPhoneNum(final Context context, final List<Contact> contacts) {
		contact_id = "";
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Message message = Message.obtain();
				Cursor c = null;
				try {
					for (Contact contact : contacts) {
						if (contact.type == 3 || contact.type == 4) {
							continue;
						}
						c = context.getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
						// Each contact runs a fresh query over all phone rows, so the cost grows
						// with contacts times local phone numbers.
						if (c != null && c.moveToFirst()) {
							while (!c.isAfterLast()) {

								if (PhoneNumberUtils.compare(contact.value, c.getString(1))) {
									contact_id = c.getString(0);
									local_has_num = contact.value;
									break;
								}
								c.moveToNext();
							}
						}
						if (c != null) {
							c.close();
						}
						// The first matching contact ends the outer loop, so later numbers are not
						// checked.
						if (StringUtils.hasText(contact_id)) {
							break;
						}
					}	
					message.what = GET_CONTACT_ID_SUCCESS;
				} catch (Exception e) {
					message.what = GET_CONTACT_ID_FAIL;
				} finally {
                    mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * title comes from the scan result. With no local match, only create is offered; with a match,
	 * merging into it is offered too. The cancel entry has no case, so tapping it only closes the
	 * list.
	 */
	private void createNewRelationDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (Utils.isEmptyString(contact_id)) {
			String menu[] = { "创建新联系人", "取消" };
			builder.setTitle(title).setItems(menu,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								create_contact(personDetail);
								break;
							}
						}
					});
		}else{
			String menu[] = { "创建新的联系人", "添加现有联系人", "取消" };
			builder.setTitle(title).setItems(menu,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								create_contact(personDetail);
								break;
							case 1:
								add_contact(personDetail);
								break;
							}
						}
					});
		}
		builder.create().show();
	}

    /**
     * Opens the system insert screen: first mobile as the primary phone, second mobile as the
     * secondary, first landline as the tertiary, and a second landline as the secondary only when
     * fewer than two mobiles hold that slot. Up to two emails go in. Example: mobiles [a],
     * landlines [b, c] gives primary a, tertiary b, secondary c.
     */
    private void create_contact(PersonDetail personDetail) {
        Intent it = new Intent(Intent.ACTION_INSERT);
        it.setType("vnd.android.cursor.dir/person");
        it.putExtra(android.provider.ContactsContract.Intents.Insert.NAME,
                personDetail.name);

        if (personDetail.mobilePhone.size() > 0) {
            it.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE,
                    personDetail.mobilePhone.get(0));
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
                    android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

            if (personDetail.mobilePhone.size() > 1) {
                it.putExtra(
                        android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
                        personDetail.mobilePhone.get(1));
                it.putExtra(
                        android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                        android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            }
        }

        if (personDetail.phone.size() > 0) {
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.TERTIARY_PHONE,
                    personDetail.phone.get(0));
            it.putExtra(
                    android.provider.ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE,
                    android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

            if (personDetail.phone.size() > 1 && personDetail.mobilePhone.size() < 2) {
                it.putExtra(
                        android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
                        personDetail.phone.get(1));
                it.putExtra(
                        android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                        android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            }
        }

        if (personDetail.email.size() > 0) {
            it.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL,
                    personDetail.email.get(0));
            if (personDetail.email.size() > 1) {
                it.putExtra(
                        android.provider.ContactsContract.Intents.Insert.SECONDARY_EMAIL,
                        personDetail.email.get(1));
            }
        }
        startActivity(it);

	}
	
	private void add_contact(PersonDetail personDetail) {
		Boolean bChange = false;
		// contact_id comes from a provider id column, so it parses as a number.
		int contactId = Integer.parseInt(contact_id);
		// Reads the local contact's name, phone and email rows to decide which values are new.
		PersonDetail personDetail_ = this.getDetailById(ctx, contactId); // 本地联系人信息
		Uri uri = Uri.parse("content://com.android.contacts/contacts/"
				+ contactId);
		Intent intent = new Intent();
		// Edits the existing contact, with the new values sent as insert extras on the edit
		// screen.
		intent.setAction(Intent.ACTION_EDIT);
		intent.setData(uri);
		// getDetailById leaves name unset when the local contact has no name row.
		if (personDetail_.name == null || !personDetail_.name.equals(personDetail.name)) {
			bChange = true;
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME,
					personDetail.name);
		}

		if (personDetail.mobilePhone.size() > 0) {
			// Only mobiles the local contact lacks are added: the first as the secondary phone of
			// type other, each later one as the tertiary phone, where each overwrites the one
			// before.
			for (int i = 0; i < personDetail.mobilePhone.size(); i++) {
				if (!personDetail_.mobilePhone.contains(personDetail.mobilePhone
						.get(i))) {
					bChange = true;
					if (i == 0) {
						intent.putExtra(
										android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
										personDetail.mobilePhone.get(i));
						intent.putExtra(
										android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
										android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
					} else {
						intent.putExtra(
										android.provider.ContactsContract.Intents.Insert.TERTIARY_PHONE,
										personDetail.mobilePhone.get(i));
					}
				}

			}
		}
		if (personDetail.phone.size() > 0) {
			for (int i = 0; i < personDetail.phone.size(); i++) {
				// Landlines are checked against the local phone list, which getDetailById fills
				// with all phone rows. The first goes to the primary phone; a later one goes to
				// the tertiary phone once a primary is set, otherwise to the primary. Example:
				// landlines [x, y] with x already local gives primary y.
				if (!personDetail_.mobilePhone.contains(personDetail.phone.get(i))) {
					bChange = true;
					if (i == 0) {
						intent.putExtra(
								android.provider.ContactsContract.Intents.Insert.PHONE,
								personDetail.phone.get(i));
						intent.putExtra(
								android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
								android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
					} else {
						intent.putExtra(
										intent.hasExtra(android.provider.ContactsContract.Intents.Insert.PHONE)
												? android.provider.ContactsContract.Intents.Insert.TERTIARY_PHONE
												: android.provider.ContactsContract.Intents.Insert.PHONE,
										personDetail.phone.get(i));
					}
				}
			}
		}

		if (personDetail.email.size() > 0) {
			for (int i = 0; i < personDetail.email.size(); i++) {
				// Missing emails are added: the first as the primary email and any later one as
				// the secondary, again overwriting.
				if (!personDetail_.email.contains(personDetail.email.get(i))) {
					bChange = true;
					if (i == 0) {
						intent.putExtra(
								android.provider.ContactsContract.Intents.Insert.EMAIL,
								personDetail.email.get(i));
					} else {
						intent.putExtra(
										android.provider.ContactsContract.Intents.Insert.SECONDARY_EMAIL,
										personDetail.email.get(i));
					}
				}

			}
		}
		// The edit screen opens only if something differs; otherwise a toast says no merge is
		// needed.
		if (bChange) {
			startActivity(intent);
		} else
            ToastUtils.showMessage(ctx, "联系人信息没有变化,不需要合并", 0);
	}

	/**
	 * Reads the contact's data rows: the name row's data1 becomes the name, every phone row goes
	 * to mobilePhone whatever its phone type, and email rows go to email. The mimetype strings are
	 * the provider's standard item types.
	 */
	public PersonDetail getDetailById(Context context, int _id) {

		PersonDetail persondetail = new PersonDetail();
		// 得到ContentResolver对象
		ContentResolver cResolver = context.getContentResolver();

		Uri uri = Uri.parse("content://com.android.contacts/contacts/" + _id
				+ "/data");

		Cursor cursor = cResolver.query(uri, new String[] { "data1", "mimetype" }, null, null, null);
		while (cursor.moveToNext()) {

			String data = cursor.getString(0);

			String type = cursor.getString(1);
			if ("vnd.android.cursor.item/name".equals(type))
			{
				persondetail.name = data;
			}
			else if ("vnd.android.cursor.item/phone_v2".equals(type))
			{
				persondetail.mobilePhone.add(data);
			}
			else if ("vnd.android.cursor.item/email_v2".equals(type)) {
				persondetail.email.add(data);
			}
		}

		cursor.close();
		return persondetail;

	}

	/**
	 * List of the person's contact rows, kept sorted as mobiles, then landlines, then emails;
	 * other types are dropped in updateData.
	 */
	class PersonContactAdapter extends BaseAdapter {
		private List<Contact> contacts = new ArrayList<Contact>();

		private Context context = null;

		public PersonContactAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			return contacts != null ? contacts.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return contacts != null ? contacts.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled through the ViewHolder, so one inflation serves many positions.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.act_user_info_contact_item, null);
				viewHolder = new ViewHolder();

				viewHolder.phone_icon = (ImageView) convertView
						.findViewById(R.id.phone_icon);

				viewHolder.chat_icon = convertView
						.findViewById(R.id.chat_icon);

				viewHolder.phone_word = (TextView) convertView
						.findViewById(R.id.phone_word);

				viewHolder.contact_text = (TextView) convertView
						.findViewById(R.id.contact_text);

				viewHolder.contact_value = (TextView) convertView
						.findViewById(R.id.contact_value);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				final Contact c = contacts.get(position);

				// Phone rows: the phone icon dials, and only mobiles (type 1) show the chat icon,
				// which opens SMS.
				if (c.type == 1 || c.type == 2) {
					if (c.type == 1)
						viewHolder.chat_icon.setVisibility(View.VISIBLE);
					else
						viewHolder.chat_icon.setVisibility(View.GONE);
					viewHolder.phone_word.setText(R.string.contact_phone);

					viewHolder.phone_icon
							.setOnClickListener(new View.OnClickListener() {

								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									IntentUtils.dialUp(XTUserInfoFragmentActivity.this, c.value);
									TrackUtil.traceEvent(ctx, "contact_info_phone");
								}
							});
					viewHolder.chat_icon
							.setOnClickListener(new View.OnClickListener() {

								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									gotoSendMsg(c.value);
									TrackUtil.traceEvent(ctx, "contact_info_message");
								}
							});
				} else if (c.type == 3) {
					viewHolder.chat_icon.setVisibility(View.GONE);
					viewHolder.phone_icon
							.setImageResource(R.drawable.selector_btn_user_info_email);
					viewHolder.phone_word.setText(R.string.contact_email);
					viewHolder.phone_icon
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent emailIntent = new Intent(
											android.content.Intent.ACTION_SEND);
									String subject = "";
									String body = "";
									String[] extra = { c.value };

									emailIntent.putExtra(Intent.EXTRA_SUBJECT,
											subject);
									emailIntent.putExtra(Intent.EXTRA_TEXT,
											body);
									emailIntent.putExtra(Intent.EXTRA_EMAIL,
											extra);
									emailIntent.setType("message/rfc822");
									XTUserInfoFragmentActivity.this.startActivity(emailIntent);
									TrackUtil.traceEvent(ctx, "contact_info_email");
								}
							});
				}

				viewHolder.contact_text.setText(c.text);

				// Phone numbers show as six stars; the real number is used only by the dial and
				// SMS actions, the copy menu and the card.
				if (c.type == 1 || c.type == 2) {
                    XTUserInfoFragmentActivity.this.setTextValue(
                            viewHolder.contact_value, "******");
				} else
                    XTUserInfoFragmentActivity.this.setTextValue(
							viewHolder.contact_value, c.value);

			} catch (Exception e) {
                LogUtil.e("getContentView:", "getContentView" + e.getMessage(), e);
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView phone_icon;

			public View chat_icon;

			public TextView phone_word;

			public TextView contact_text;

			public TextView contact_value;
		}

		/**
		 * Clears and regroups the rows, keeping the order inside each group: [email e, mobile m,
		 * landline p, type 4 x] becomes [m, p, e]. notifyDataSetChanged then redraws the list.
		 */
		public void updateData(List<Contact> contacts) {
			this.contacts.clear();

			List<Contact> mobilePhones = new LinkedList<Contact>();
			List<Contact> phones = new LinkedList<Contact>();
			List<Contact> emails = new LinkedList<Contact>();

			for (Contact c : contacts) {
				if (c.type == 1) {
					mobilePhones.add(c);
				} else if (c.type == 2) {
					phones.add(c);
				} else if (c.type == 3) {
					emails.add(c);
				}
			}

			if (mobilePhones.size() > 0)
				this.contacts.addAll(mobilePhones);

			if (phones.size() > 0)
				this.contacts.addAll(phones);

			if (emails.size() > 0)
				this.contacts.addAll(emails);

			notifyDataSetChanged();
		}

		/**
		 * Called with the list position minus the header count, from the long-press handler.
		 */
		private Contact getContact(int position) {
			return contacts != null ? contacts.get(position) : null;
		}

	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean isHandled;
		// Back mirrors the back button and tells the recent-contacts
		// list to refresh only when a favorite changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same exit as the back button in onClick; the activity finishes directly instead of
			// passing the key on.
			if (mIsFavStatusChanged) {
				sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
			}
			finish();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}  

	@Override
    public void onClick(View v) {
         int viewId = v.getId();
    	 switch (viewId){
    	 	// Back broadcasts the recent-contacts refresh only after a net favorite change, then
    	 	// closes.
    	 	case R.id.user_info_back_btn:
    	 		if (mIsFavStatusChanged) {
					sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
				}
    	 		finish();
    	 		break;
    	 	case R.id.user_info_more_btn:
    	 		showMoreOperationDialog();
    	 		break;
    	 	case R.id.detail_collection_img:
    	 		collectUser();
    	 		break;
    	 	case R.id.sendMessage_btn:
    	 		gotoChatActivity();
                TrackUtil.traceEvent(ctx, "contact_info_sendmsg ");
    	 		break;
            case R.id.user_follow_layout:
                // Each counter tap first needs RegisterFlowUtil's check to pass, then a loaded
                // weibo user; 0, 1 and 2 pick which list opens, and the matching counter value is
                // passed along.
                if (!RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true))
                    break;
                if (mUser != null) {
                    gotoMyInfo(mUser,0, mUser.getFriendsCount());
                }
                break;
            case R.id.user_friend_layout:
                if (!RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true))
                    break;
                if (mUser != null) {
                    gotoMyInfo(mUser, 1, mUser.getFollowersCount());
                }
                break;
            case R.id.user_status_layout:
                if (!RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true))
                    break;
                if (mUser != null) {
                    gotoMyInfo(mUser,2, mUser.getStatusesCount());
                }
                break;
    	 }
    }
    /**
     * Opens the weibo info screen for the user, with position as an extra; count only gates the
     * call and is not passed on.
     */
    private void gotoMyInfo(User user,int position, int count) {
        if (count >= 0) {
            Intent intent = new Intent();
            intent.setClass(this, MyInfoFragment.class);
            intent.putExtra("user_weibo_bundle", user);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }
	/**
	 * Substring search on display names, with the name bound as an argument: "Li" finds "Li Wei".
	 * Returns the first hit's id as text, or "" when nothing matches or the cursor is null.
	 */
	public String queryContact_idByName(Context context, String name) {
		// 得到ContentResolver对象
		ContentResolver cResolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.android.contacts/contacts");
		// 名字作为参数传入，避免拼接进查询语句
		Cursor idCursor = cResolver.query(uri, new String[] {"_id","display_name" },
						"display_name like ?", new String[] { "%" + name + "%" }, null);
		String contact_id = "";
		if (idCursor != null && idCursor.getCount() > 0) {
			idCursor.moveToFirst();
			int id = idCursor.getInt(0);
			contact_id = contact_id + id;
		}
		if (idCursor != null) {
			idCursor.close();
		}
		return contact_id;
	}
}
