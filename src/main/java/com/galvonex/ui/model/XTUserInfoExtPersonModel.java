/*
 * Presentation model for an external contact's profile screen. It turns PersonInfo and
 * PersonDetail data into lists of UserInfoItem rows for base info, remarks, and tags or CRM type,
 * and hands each list to the ExtPersonModelCallback. It also runs the actions of a bottom menu:
 * edit remarks, send the card to a chat, delete the friendship and rebind a CRM record. Most
 * results arrive in network callbacks that call viewCallback, so setCallback must run before any
 * load or action method. The context is cast to Activity for navigation, deletion and the confirm
 * dialog, so it must be an Activity for those paths. The share link is cached in fields after the
 * first fetch and reused; remarkJson, stored by loadRemarks, is later passed to the remark editor.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.domain.ShareData;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.UrlUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.DeleteExtFriendRequest;
import com.dornemex.eas.eclite.message.openserver.DeleteExtFriendResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.Base64Utils;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.extfriends.EditExtraFriendRemarkActivity;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;
import com.galvonex.contact.xtuserinfo.model.AcceptMessage;
import com.galvonex.contact.xtuserinfo.model.UserInfoItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.domain.ExtUserAcceptDetail;
import com.galvonex.domain.ExtUserAcceptDetailInfo;
import com.galvonex.logging.Logger;
import com.galvonex.userinfo.ShareLinkInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserRequest;
import com.galvonex.request.GetExtUserAcceptDetailRequest;
import com.galvonex.request.GetShareWeixinLinkRequest;
import com.galvonex.utils.LoginContactUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTUserInfoExtPersonModel {
	private Context context;
	public String extPersonId;
	private SharedUtil sharedUtil;
	/**
	 * Passed to fetchShareLink as its mode flag; the value 1 makes a freshly fetched link get
	 * shared as soon as it arrives.
	 */
	final public int actionShare = 1;
	final private int actionCancel = 2;
	/**
	 * Recreated on every showMoreMenu call and kept as a field so the item click listener can
	 * dismiss it.
	 */
	private DialogBottom bottomDialog = null;
	// 分享链接
	private ShareLinkInfo shareLink;
	// 分享链接Url
	private String shareLinkUrl;
	// 分享链接标题
	private String shareLinkTitle;
	// 分享链接内容
	private String shareLinkContent;
	//crm使用的appid
	private String crmAppId = "YOUR_CRM_APP_ID";
	/**
	 * Created lazily on the first successful deletion and then reused for later ones.
	 */
	private XTPersonDataContentProviderHelper personDataHelper = null;


	// UI部分
	public ExtPersonModelCallback viewCallback;

	/**
	 * Implemented by the view. Every load method reports through it, mostly from inside network
	 * callbacks, so the instance must be set before any request is started.
	 */
	public interface ExtPersonModelCallback {
		void showAcceptMessage(AcceptMessage acceptMessage);

		void showRemarkItems(List<UserInfoItem> remarkItems);

		void showBaseInfoItems(List<UserInfoItem> baseInfoItems);

		void showTagItems(List<UserInfoItem> tagItems);

		/**
		 * Receives true only when the accept detail's status equals 2; it receives false when the
		 * request fails or returns no data.
		 */
		void setAcceptStatus(boolean isAccepted);

		///////////////////移动crm部分//////////////////////////
		void setCrmMoved(boolean move);
	}
	///////////////////移动crm部分//////////////////////////

	/**
	 * 移动crm
	 * @param personInfo
	 * @param persondetail
	 */
	public void moveToCrm(PersonInfo personInfo, PersonDetail persondetail){

		// The trace event is recorded before the argument checks, so calls that return early are
		// counted too.
		TraceUtil.trace(context.getResources().getString(R.string.umenkey_about_crm),context.getResources().getString(R.string.extpersonInfo_crm_move),"exfriend_detail_open_CRM");
		//参数检查
		if(personInfo==null || StringUtils.isBlank(personInfo.id)) {
			return;
		}
		if(StringUtils.isBlank(personInfo.customerId)){
			return;
		}
		if(persondetail==null || StringUtils.isBlank(persondetail.id)) {
			return;
		}
		//请求
		ChangeUserRequest changeUserRequest = new ChangeUserRequest(new Response.ResponseCallback<Void>() {

			@Override
			protected void onFail(NetworkException e) {
				ToastUtil.showToast(context, e.getErrorMessage());
			}

			@Override
			protected void onSuccess(Void data) {
				//通知界面已移动到crm
				viewCallback.setCrmMoved(true);
				ToastUtil.showToast(context, context.getString(R.string.userinfo_extfriend_move_success));
			}
		});
		try {
			// The custom remark string must parse as a JSON array. Any exception while building
			// the request lands in the catch below, which only logs it, so nothing is sent.
			JSONArray jsonArray = new JSONArray(personInfo.customRemarkStr);
			changeUserRequest.setCrmCompany(personInfo.crmCompany);
			changeUserRequest.setCrmType(personInfo.crmType);
			changeUserRequest.setCustomRemark(jsonArray);
			changeUserRequest.setCustomerId(personInfo.customerId);
			changeUserRequest.setCustomerPersonId(persondetail.id);
			changeUserRequest.setCustomerUserOid(persondetail.oid);
			changeUserRequest.setCustomerUserid(persondetail.wbUserId);
			// The phones object holds one entry that maps the default phone number to the person's
			// name.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(personInfo.defaultPhone,personInfo.name);
			changeUserRequest.setPhones(jsonObject);
			NetworkClient.getInstance().send(changeUserRequest);
		} catch (Exception e) {
			Logger.d("remoteMoveCrmCompany",e.getMessage());
		}
	}

	/**
	 * Non-CRM mode offers edit remarks, send and delete; CRM mode offers only the rebind item.
	 * Cancel is always last. Clicks are dispatched by string resource id, and cancel falls through
	 * to the default branch.
	 */
	public void showMoreMenu(final PersonInfo personInfo, final PersonDetail personDetail, boolean isCrm) {
		if(personInfo == null){
			return;
		}
		// Menu opening is traced only in non-CRM mode. The CRM rebind action records its own trace
		// when it is clicked.
		if(!isCrm) {
			TraceUtil.trace(context.getResources().getString(R.string.extpersoninfo_menu),context.getResources().getString(R.string.extpersoninfo_editclick),"exfriend_detail_open_menu");
		}
		bottomDialog = new DialogBottom(context);
		List<Integer> btlist = new ArrayList<>();
		//crm模式下只有更换绑定对象
		if(!isCrm){
			btlist.add(R.string.edit_remarks);//编辑
			btlist.add(R.string.edit_send_yzj);//分享
			btlist.add(R.string.delete_extra_friend);//删除
		}else{
			btlist.add(R.string.extpersonInfo_crm_changePerson);//换绑定对象
		}
		btlist.add(R.string.btn_dialog_cancel);

		bottomDialog.init(btlist, new DialogBottom.OnItemClickListener() {
			@Override
			public void onItemClick(int resId) {
				// The dialog closes first, so every action runs with the menu already dismissed.
				bottomDialog.dismiss();
				switch (resId) {
					case R.string.save_namecard_tolocal:
						if (bottomDialog.isShowing()) {
							bottomDialog.dismiss();
						}
						if (personInfo == null) {
							return;
						}
						Intent intent = new Intent();
						intent.setClass(context, ExtFriendNameCardActivity.class);
						intent.putExtra(ExtFriendNameCardActivity.personInfoExtraKey, personInfo);
						((Activity) context).startActivity(intent);
						break;
					case R.string.share_to_wechat:
						shareToWechat(personInfo);
						break;
					case R.string.edit_remarks:
						TraceUtil.trace(context.getResources().getString(R.string.extpersoninfo_menu),context.getResources().getString(R.string.extpersoninfo_edit_remark),"exfriend_detail_open_menu");
						Intent remarkIntent = new Intent();
						// These extra keys are what EditExtraFriendRemarkActivity reads.
						// remarkJson is whatever loadRemarks last stored, and it stays null if
						// loadRemarks never ran or found no person.
						remarkIntent.putExtra("extra_friends_personid", personInfo.id);
						//备注信息修改
						remarkIntent.putExtra("extra_friends_remark_json", remarkJson);
						remarkIntent.putExtra("extra_friends_customer_type", personInfo.crmType);
						remarkIntent.putExtra("extra_friends_customer_belong", personInfo.crmCompany);
						remarkIntent.putExtra("extra_friends_card_pic_id", personInfo.picId);
						if (null != personInfo && null != personInfo.extTags){
							remarkIntent.putExtra("ext_friend_tags", (Serializable) personInfo.extTags);
						}
						remarkIntent.setClass(context, EditExtraFriendRemarkActivity.class);
						((Activity) context).startActivityForResult(remarkIntent, 11012);
						bottomDialog.dismiss();
						break;
					case R.string.edit_send_yzj:
						sendToYzj(personInfo);
						break;
					case R.string.delete_extra_friend:
						TraceUtil.trace(context.getResources().getString(R.string.extpersoninfo_menu),context.getResources().getString(R.string.extpersoninfo_edit_delete),"exfriend_detail_open_menu");
						// The cancel button gets a null listener. Only the destructive button
						// calls deleteExtFriend, so nothing is deleted without confirmation.
						DialogFactory.showConfirmDialog((Activity)context, context.getString(R.string.userinfo_destory_extfriendship), context.getString(R.string.userinfo_destory_extfriendship_content),
								context.getString(R.string.cancel), null,
								context.getString(R.string.userinfo_destory), new MyDialogBase.DialogConfirmListener() {
									@Override
									public void onClick(View view) {
										//删除外部联系人
										deleteExtFriend(personDetail);
									}
								} );
						break;
					case R.string.extpersonInfo_crm_changePerson:
						TraceUtil.trace(context.getResources().getString(R.string.umenkey_about_crm),context.getResources().getString(R.string.extpersonInfo_crm_changePerson),"exfriend_detail_open_CRM");
						//选择crm:更换绑定对象
						String url = "redirectUrl="+ UrlUtil.encodeURL("/crmlight/vue/contact.html#!/create/wxExtFriend/"+personDetail.id+"/"+personDetail.name+"/");
						WebLauncher.openLightApp((Activity) context, crmAppId, url);
						break;
					default:
						return;
				}
			}
		});
		// Showing is guarded so a dialog that is already visible is not shown a second time.
		if (!bottomDialog.isShowing()) {
			bottomDialog.show();
		}
	}

	public void setCallback(ExtPersonModelCallback callBack){
		viewCallback = callBack;
	}

	/**
	 * The context is kept for resources, toasts, Glide and Activity casts. SharedUtil is built
	 * from the same context.
	 */
	public XTUserInfoExtPersonModel(Context context){
		sharedUtil = new SharedUtil(context);
		this.context = context;
	}

	/**
	 * 删除外部联系人
	 * @param personDetail
	 */
	public void deleteExtFriend(final PersonDetail personDetail){
		// A null detail returns before the loading dialog appears, so no spinner is left hanging.
		if(personDetail==null)
			return;
		LoadingDialogManager.getInstance().showLoading(context, context
				.getString(R.string.userinfo_delete_extfriend));
		String personId = personDetail.id;
		//删除外部联系人
		DeleteExtFriendRequest request = new DeleteExtFriendRequest();
		request.personId = personId;
		NetClient.execute((Activity) context, request,
				new DeleteExtFriendResponse(), new SimpleCallback() {

					@Override
					public void onResult(Object result) {
						// On success, extstatus is set to 0 in both the in-memory PersonCache and
						// the content provider before the screen closes. The result intent carries
						// the updated detail under the to_userinfo_persondetail key, plus the
						// delete_extfriend flag, back to the caller.
						if (((NetResponse) result)
								.isSuccess()) {
							Intent intent = new Intent();
							intent.putExtra("to_userinfo_persondetail", personDetail);
							intent.putExtra("delete_extfriend", true);
							//本地更新,以防刷新不及时
							personDetail.extstatus = 0;
							PersonCache.getInstance().updatePerson(personDetail);
							if (personDataHelper == null) {
								personDataHelper = new XTPersonDataContentProviderHelper(context, true);
							}
							personDataHelper.updatePerson(personDetail);

							LoadingDialogManager.getInstance().dismissLoading();
							ToastUtil.showToast(context, context.getString(R.string.userinfo_delete_extfriend_success));
							// 返回结果并关闭页面
							((Activity) context).setResult(Activity.RESULT_OK, intent);
							((Activity) context).finish();
						} else {
							// A failed deletion only hides the spinner; the user sees no message
							// and the screen stays open.
							LoadingDialogManager.getInstance().dismissLoading();
						}

					}
				});
	}

	/**
	 * bitmap转jpeg字节
	 *
	 * @param bitmap
	 * @return
	 */
	private byte[] bitmapToJpegBytes(Bitmap bitmap) {
		// Encodes the bitmap as JPEG at quality 100. It returns null for a null bitmap or when an
		// IOException occurs. Closing a ByteArrayOutputStream does not discard its buffer, so
		// toByteArray after close still returns the data, and the second close in finally has no
		// further effect.
		byte[] result = null;
		ByteArrayOutputStream baos = null;
		if (null != bitmap) {
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				result = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != baos) {
					try {
						baos.flush();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	private void saveShareLink(ShareLinkInfo shareLink) {
		// Turns a fetched link into a ShareData object. The content is copied only when it is
		// non-blank. The icon URL is resized through ImageLoader to 180 before sharedUtil.share is
		// handed the data.
		if (shareLink == null) {
			return;
		}
		ShareData shareData = new ShareData();
		shareData.shareTitle = shareLink.getTitle();
		shareData.shareUrl = shareLink.getUrl();
		if (!StringUtils.isBlank(shareLink.getContent())) {
			shareData.shareContent = shareLink.getContent();
		}
		shareData.shareType = 3;
		shareData.shareStatisticsType = 3;
		shareData.shareTarget = 2;
		shareData.shareIconUrl = ImageLoader.getSizedImageUrl("http://cdn.example/home/mobile/images/logo2.png", 180);
		sharedUtil.share(shareData);
	}

	/**
	 *
	 * @param isCloseDialog 为1时获取链接后直接分享
	 */
	private void fetchShareLink(PersonInfo userInfo, final int isCloseDialog) {
		// Nothing is requested without a person id. On success the link and its url, title and
		// content are cached in fields so later shares skip the network. A null response caches
		// nothing.
		if (userInfo == null || StringUtils.isBlank(userInfo.id)) {
			return;
		}
		GetShareWeixinLinkRequest request = new GetShareWeixinLinkRequest(new Response.ResponseCallback<ShareLinkInfo>() {

			@Override
			protected void onFail(NetworkException e) {
				// A failed fetch leaves shareLink null, so the next share tap fetches again.
				ToastUtil.showToast(context, context.getString(R.string.contact_error_server));
			}

			@Override
			protected void onSuccess(ShareLinkInfo data) {
				updateShareLink(data);

			}

			protected void updateShareLink(ShareLinkInfo shareLink) {
				if (shareLink != null) {
					XTUserInfoExtPersonModel.this.shareLink = shareLink;
					shareLinkUrl = shareLink.getUrl();
					shareLinkTitle = shareLink.getTitle();
					shareLinkContent = shareLink.getContent();
					// Only mode 1 shares at once; any other value just fills the cache.
					if (isCloseDialog == 1) {
						saveShareLink(shareLink);
					}
				}
			}
		});
		request.setExtId(userInfo.id);
		NetworkClient.getInstance().send(request);
	}

	// 由remarkBean生成的备注项
	private List<LoginContact> remarkContacts;
	/**
	 * Moves every contact of the given type that has a non-blank value out of the list and into
	 * the result, keeping their relative order. The input list is mutated, and same-type contacts
	 * with blank values stay behind in it.
	 */
	private List<LoginContact> filterContactsByType(List<LoginContact> contacts, String type) {
		List<LoginContact> result = new ArrayList<LoginContact>();
		Iterator<LoginContact> it = contacts.iterator();
		while (it.hasNext()) {
			LoginContact contact = it.next();
			if (contact.type.equals(type) && !StringUtils.isBlank(contact.value)){
				result.add(contact);
				it.remove();
			}
		}
		return result;
	}
	/**
	 * Reorders the remarks into groups: all N contacts, then P, E, C and CA, then the leftovers in
	 * their original order. For example, [P1, N1, X1, C1] becomes [N1, P1, C1, X1]. Any exception
	 * abandons the rebuild, and the previous rows stay on screen.
	 */
	private void buildRemarkItems(List<LoginContact> remarkContacts) {
		if (remarkContacts == null || remarkContacts.isEmpty()) {
			return;
		}
		try {
			List<LoginContact> newContacts = new ArrayList<LoginContact>();
			// Collections.copy needs a destination at least as long as the source, so the list is
			// first filled with nulls. The copy lets filterContactsByType remove entries without
			// touching the caller's list.
			List<LoginContact> oldContacts = new ArrayList<LoginContact>();
			for (int i = 0, size = remarkContacts.size(); i < size; i++) {
				oldContacts.add(null);
			}
			Collections.copy(oldContacts, remarkContacts);
			List<LoginContact> nameContacts = filterContactsByType(oldContacts, "N");
			if (nameContacts != null && !nameContacts.isEmpty()) {
				newContacts.addAll(nameContacts);
			}
			List<LoginContact> phoneContacts = filterContactsByType(oldContacts, "P");
			if (phoneContacts != null && !phoneContacts.isEmpty()) {
				newContacts.addAll(phoneContacts);
			}
			List<LoginContact> emailContacts = filterContactsByType(oldContacts, "E");
			if (emailContacts != null && !emailContacts.isEmpty()) {
				newContacts.addAll(emailContacts);
			}
			List<LoginContact> companyContacts = filterContactsByType(oldContacts, "C");
			if (companyContacts != null && !companyContacts.isEmpty()) {
				newContacts.addAll(companyContacts);
			}
			List<LoginContact> matioContacts = filterContactsByType(oldContacts, "CA");
			if (matioContacts != null && !matioContacts.isEmpty()) {
				newContacts.addAll(matioContacts);
			}
			if (!oldContacts.isEmpty()) {
				newContacts.addAll(oldContacts);
			}
			bindRemarkItems(newContacts);
		} catch (Exception e) {
		}
	}

	private List<UserInfoItem> remarkItems = new ArrayList<UserInfoItem>();

	/**
	 * Refills the shared remarkItems list in place and passes the same instance to the view each
	 * time. An empty or null input clears the rows.
	 */
	private void bindRemarkItems(List<LoginContact> remarkContacts) {
		if (remarkContacts == null || remarkContacts.isEmpty()) {
			remarkItems.clear();
			viewCallback.showRemarkItems(remarkItems);
			return;
		}

		remarkItems.clear();

		String lastTypeString = "";
		for (int i = 0, n = remarkContacts.size(); i < n; i++) {
			LoginContact contact = remarkContacts.get(i);
			if (contact == null) {
				continue;
			}

			UserInfoItem remarkLine = new UserInfoItem();
			remarkLine.setTitle(contact.name);
			remarkLine.setValue(contact.value);
			remarkLine.setShowSplitLine(true);

			// A divider goes on the first row of each new non-blank type. For types [N, P, P],
			// rows 0 and 1 get a divider and row 2 does not. Rows with a blank type don't update
			// lastTypeString and get a divider only at index 0.
			if (!StringUtils.isBlank(contact.type)) {
				if (!contact.type.equals(lastTypeString)) {
					lastTypeString = contact.type;
					remarkLine.setShowDivider(true);
				} else {
					if (i != 0) {
						remarkLine.setShowDivider(false);
					} else {
						remarkLine.setShowDivider(true);
					}
				}

				// This looks one row ahead. The split line under a row is hidden when the next row
				// has a different non-blank type or when this is the last row. With [N, P, P], row
				// 0 and row 2 lose the line and row 1 keeps it.
				if ((i + 1) <= n) {
					if ((i + 1) != n) {
						contact = remarkContacts.get(i + 1);
						String nextRemarkTypeString = contact.type;
						if (!StringUtils.isBlank(nextRemarkTypeString)) {
							if (!contact.type.equals(lastTypeString)) {
								remarkLine.setShowSplitLine(false);
							}
						}
					} else {
						remarkLine.setShowSplitLine(false);
					}
				}
			} else {
				if (i == 0) {
					remarkLine.setShowDivider(true);
				} else {
					remarkLine.setShowDivider(false);
				}
			}

			remarkItems.add(remarkLine);
		}
		viewCallback.showRemarkItems(remarkItems);
	}

	/**
	 * 加入标签
	 *
	 * @param tags
	 * @return
	 */
	private String joinTags(List<String> tags) {
		// Joins tags with a full-width comma and adds none after the last tag. For example, ["a",
		// "b"] gives "a，b". A null or empty list gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size() ; i++) {
				sb.append(tags.get(i));
				if (i != tags.size() - 1) {
					sb.append('，');
				}
			}
		}
		return sb.toString();
	}

	private List<UserInfoItem> baseInfoItems = new ArrayList<UserInfoItem>();

	public void loadAcceptDetail(final String userId, final int gender) {
		// A blank user id clears the accept message but leaves the accept status untouched,
		// because setAcceptStatus is not called on this path.
		if (StringUtils.isBlank(userId)) {
			viewCallback.showAcceptMessage(null);
			return;
		}
		// A raw ResponseCallback is used, so onSuccess receives an Object that is cast to
		// ExtUserAcceptDetail.
		GetExtUserAcceptDetailRequest request = new GetExtUserAcceptDetailRequest(new Response.ResponseCallback() {

			@Override
			protected void onFail(NetworkException e) {
				viewCallback.showAcceptMessage(null);
				viewCallback.setAcceptStatus(false);
			}

			@Override
			protected void onSuccess(Object data) {
				handleAcceptDetail((ExtUserAcceptDetail) data);

			}

			protected void handleAcceptDetail(ExtUserAcceptDetail data) {
				AcceptMessage am = null;
				if (data == null) {
					viewCallback.showAcceptMessage(null);
					viewCallback.setAcceptStatus(false);
					return;
				}
				String msg = buildAcceptMessage(data.getExtUserAcceptDetailInfoList());
				// The status is pushed before the message is built, so it is updated even when no
				// message is shown.
				viewCallback.setAcceptStatus(data.getStatus() == 2);
				// A blank message is sent to the view as null. Otherwise the message's sender is
				// the current user and its recipient is the requested user, with the given gender
				// passed through.
				if (!StringUtils.isBlank(msg)) {
					am = new AcceptMessage();
					am.setMsg(msg);
					am.setToUserId(userId);
					am.setFromUserId(Me.get().id);
					am.setGender(gender);
				}
				viewCallback.showAcceptMessage(am);
			}
		});
		request.setUserId(userId);
		NetworkClient.getInstance().send(request);
	}

	private String buildAcceptMessage(List<ExtUserAcceptDetailInfo> acceptDetails) {
		// A null or empty list returns null. A list whose messages are all blank returns an empty
		// string instead.
		if (acceptDetails == null || acceptDetails.isEmpty()) {
			return null;
		}
		List<String> acceptMessages = new ArrayList<String>();
		int msgsCount = 0;
		// Messages share a budget of 4 lines. A prefixed message longer than 24 text units costs
		// 2, a shorter one costs 1, and blank messages are skipped. With lengths 10, 30, 10, 10
		// the count goes 1, 3, 4, 5, so the first three are kept and the fourth is dropped.
		for (int i = 0, n = acceptDetails.size(); i < n && msgsCount <= 4; i++) {
			ExtUserAcceptDetailInfo acceptDetail = acceptDetails.get(i);
			if (!StringUtils.isBlank(acceptDetail.getMsg())) {
				StringBuilder sb = new StringBuilder();
				if (!StringUtils.isBlank(acceptDetail.getFromUserId())
						&& Me.get().getUserId().equals(acceptDetail.getFromUserId())) {
					sb.append(context.getString(R.string.xt_userinfo_extperson_fromme));
				} else {
					sb.append(context.getString(R.string.xt_userinfo_extperson_fromother));
				}
				sb.append(acceptDetail.getMsg());

				// Length is measured before the newline is appended, so the newline does not count
				// toward the 24.
				if (StringUtils.getTextLength(sb.toString()) > 24) {
					msgsCount += 2;
				} else {
					++msgsCount;
				}

				sb.append("\n");
				// The budget is checked after counting, so a two-line message that would push the
				// total past 4 is dropped, and the loop then stops.
				if (msgsCount <= 4) {
					acceptMessages.add(sb.toString());
				}
			}
		}

		StringBuilder acceptMessageShow = new StringBuilder();
		if (!acceptMessages.isEmpty()) {
			// Kept messages are emitted in reverse, last kept first, each ending in a newline.
			for (int i = acceptMessages.size() - 1; i >= 0; i--) {
				acceptMessageShow.append(acceptMessages.get(i).toString());
			}
		}

		return acceptMessageShow.toString();
	}

	/**
	 * JSON of the remark contacts, handed to the remark editor. It holds either the person's
	 * custom remark string or the JSON built from remarkBean.
	 */
	private String remarkJson;
	private String buildRemarkJson(PersonInfo person){
		// Returns null when there is no remarkBean, leaving remarkContacts as it was.
		if(person==null || person.remarkBean==null)return null;
		List<LoginContact> contacts = new ArrayList<LoginContact>();
		// The new list is published through remarkContacts before it is filled. loadRemarks reads
		// that field right after this call.
		remarkContacts = contacts;
		String name = person.remarkBean.name;
		String company = person.remarkBean.companyName;
		String postion = person.remarkBean.jobTitle;
		if(!StringUtils.isBlank(name))
			contacts.add(LoginContactUtils.createContact(LoginContact.NameKeys.NAME, name, "N"));

		if(!StringUtils.isBlank(company))
			contacts.add(LoginContactUtils.createContact(LoginContact.CompanyKeys.COMPANY, company, "C"));

		if(!StringUtils.isBlank(postion))
			contacts.add(LoginContactUtils.createContact(LoginContact.CompanyKeys.JOB_TITLE, postion, "C"));

		JSONArray arr = LoginContactUtils.toJsonArray(contacts);
		if(arr != null){
			return arr.toString();
		}
		// An empty string comes back when toJsonArray gives null, and loadRemarks treats that like
		// having no remarks.
		return "";
	}

	/** 发送名片到聊天 */
	public void sendToYzj(final PersonInfo person) {
		if (person == null) {
			return;
		}
		// Loads the contact's photo as a bitmap. A failed load calls onResourceReady with null, so
		// the default person drawable is used instead.
		Glide.with(context).asBitmap().load(ImageCompressor.getImageUrl(person.photoUrl)).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
				Bitmap photoBitmap = resource;
				if (resource == null) {
					photoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_img_people);
				}
				// The JPEG bytes are Base64-encoded and embedded in the share message together
				// with a cloudhub person link built from the id.
				String encodedImage = Base64Utils.encode(bitmapToJpegBytes(photoBitmap));
				String strURL = "cloudhub://personinfo?id=" + person.id;
				String title = context.getString(R.string.contact_extfriends);
				String text = person.name;
				String description = context.getString(R.string.userinfo_extfriend_share);
				SendMessageItem message = SendMessageItem.fromWebForShare(
						strURL, title, text, encodedImage, description);
				ActivityNavigator.forwardMessage(context, message, true, false);
			}

			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				onResourceReady(null, null);
			}
		});
	}

	/**
	 * @param personDetail
	 * @param hidePhone
	 * 是否隐藏电话提示项
	 */
	public void loadBaseInfo(final PersonDetail personDetail, final boolean hidePhone){
		// Persons that are not external produce nothing, and the view is not called. Otherwise the
		// rows are rebuilt from scratch in the shared baseInfoItems list.
		if(personDetail == null || !personDetail.isExtPerson())
			return ;

		baseInfoItems.clear();

		// 电话
		if ((personDetail.isExtFriend()
				|| personDetail.isContactFriend) && !StringUtils.isBlank(personDetail.defaultPhone)){

			// 电话
			UserInfoItem phoneItem = new UserInfoItem();
			LoginContact contact = new LoginContact();
			contact.type = "P";
			contact.value = personDetail.defaultPhone;
			contact.name = context.getString(R.string.contact_phone);
			phoneItem.setPersonId(personDetail.id);

			phoneItem.setContact(contact);

			phoneItem.setShowSplitLine(false);
			phoneItem.setTitle(context.getString(R.string.contact_phone));
			phoneItem.setValue(personDetail.defaultPhone);
			phoneItem.setValueColor(R.color.theme_fc18);
			phoneItem.setShowDivider(true);
			baseInfoItems.add(phoneItem);
		}else if(!personDetail.isExtFriend()  && !hidePhone){

			// 电话
			UserInfoItem phoneItem = new UserInfoItem();
			phoneItem.setShowSplitLine(false);
			phoneItem.setTitle(context.getString(R.string.contact_phone));
			phoneItem.setValue(context.getString(R.string.userinfo_extperson_phone_tips));
			phoneItem.setShowDivider(true);
			baseInfoItems.add(phoneItem);

		}

		//手机通讯录备注项
		if (personDetail.isExtPerson() && !personDetail.isExtFriend() && !Me.get().isCurrentMe(personDetail.id) && personDetail.isContactFriend && !TextUtils.isEmpty(personDetail.contactName)) {
			UserInfoItem contactCompanyItem = new UserInfoItem();
			contactCompanyItem.setShowSplitLine(false);
			contactCompanyItem.setTitle(context.getString(R.string.extfriend_mobile_contact));
			contactCompanyItem.setValue(personDetail.contactName);
			contactCompanyItem.setShowDivider(true);
			baseInfoItems.add(contactCompanyItem);
		}


		// 企业信息
		UserInfoItem companyItem = new UserInfoItem();
		companyItem.setShowSplitLine(true);
		companyItem.setTitle(context.getString(R.string.enter_org));
		//判断是实名认证
		if(!StringUtils.isBlank(personDetail.company)){
			try {
				JSONObject company = new JSONObject(personDetail.company);
				if(company.optBoolean("isAuth",false)){
					companyItem.setValueIcon(R.drawable.authentication_tip_mark);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A blank company name shows a placeholder string resource. A real name gets two trailing
		// spaces appended.
		companyItem.setValue(StringUtils.isBlank(personDetail.company_name) ?
				DeviceUtils.getStringById(R.string.xtuserinfo_extperson_header_unopen) :
				personDetail.company_name+"  ");

		companyItem.setShowDivider(true);
		companyItem.setShowSplitLine(true);
		baseInfoItems.add(companyItem);

		//部门
		if (!StringUtils.isBlank(personDetail.department)) {
			UserInfoItem departmentItem = new UserInfoItem();
			departmentItem.setShowSplitLine(true);
			departmentItem.setTitle(context.getString(R.string.contact_department));
			departmentItem.setValue(personDetail.department);
			departmentItem.setShowDivider(false);

			baseInfoItems.add(departmentItem);
		}

		viewCallback.showBaseInfoItems(baseInfoItems);
	}

	/**
	 * 分享至微信
	 * @param personInfo
	 */
	public void shareToWechat(PersonInfo personInfo){
		// The first share fetches the link and shares it when it arrives. Later shares reuse the
		// cached link without a request.
		if (shareLink == null) {
			fetchShareLink(personInfo, actionShare);
		} else {
			saveShareLink(shareLink);
		}
	}

	public void loadRemarks(PersonInfo info){
		// Custom remarks take priority, and remarkJson starts as their raw string. Without them,
		// remarks are built from remarkBean and remarkJson is replaced.
		if(info == null || !info.isExtPerson(info.id)){
			return ;
		}
		List<LoginContact> contacts = info.customRemarks;
		remarkJson = info.customRemarkStr;
		// 优先使用自定义备注
		if (contacts == null || contacts.size() <= 0) {
			//解析bean
			String remark = buildRemarkJson(info);
			if(StringUtils.isBlank(remark))
				return ;

			remarkJson = remark;
			contacts = remarkContacts;
			// When neither source gives contacts, the method returns without calling the view, so
			// any remark rows already shown stay in place.
			if(contacts==null || contacts.size()<=0)
				return;
		}

		buildRemarkItems(contacts);
	}

	/**
	 * The same list instance is cleared and refilled on each load, then passed to the view.
	 */
	private List<UserInfoItem> tagItems = new ArrayList<>();

	public void loadTagsAndType(PersonInfo info){
		// After the id check the view is always called, even with an empty list, so stale tag rows
		// are cleared.
		if(info == null || !info.isExtPerson(info.id)){
			return ;
		}

		tagItems.clear();

		String tags = joinTags(info.extTags);
		if (!StringUtils.isBlank(tags)) {
			UserInfoItem tagsItem = new UserInfoItem();
			tagsItem.setTitle(context.getString(R.string.userinfo_extfriend_tags));
			tagsItem.setValue(tags);
			tagsItem.setShowDivider(true);
			tagItems.add(tagsItem);
		}

		//客户类型
		if (!StringUtils.isBlank(info.crmType)) {
			UserInfoItem crmTypeItem = new UserInfoItem();
			crmTypeItem.setTitle(context.getString(R.string.userinfo_extfriend_type));
			crmTypeItem.setValue(info.crmType);
			crmTypeItem.setShowDivider(true);
			tagItems.add(crmTypeItem);

			// The company row is added only when the type equals the customer string resource and
			// a company is set. Its item type is CrmCompany, and it is marked movable only when
			// the person's move flag is set.
			if (info.crmType.equals(context.getString(R.string.contact_customer)) && !StringUtils.isBlank(info.crmCompany)) {
				UserInfoItem crmCompanyItem = new UserInfoItem();
				crmCompanyItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.CrmCompany);
				crmCompanyItem.setTitle(context.getString(R.string.userinfo_extfriend_companyBelong));
				crmCompanyItem.setValue(info.crmCompany);
				crmCompanyItem.setShowDivider(true);

				//客户通移动crm
				if(info.move)
					crmCompanyItem.setMovable(true);
				tagItems.add(crmCompanyItem);
			}
		}

		viewCallback.showTagItems(tagItems);
	}
}
