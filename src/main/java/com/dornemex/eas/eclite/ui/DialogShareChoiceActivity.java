/*
 * Shares a message into a chat by showing a confirmation dialog over a title-less activity.
 * readIntentExtras fills the fields from intent extras, with URI query parameters filling gaps. A
 * SendMessageItem is built for the share type (news, light app, red packet, mini program, text or
 * image) and shown in a ForwardDialog. On send, the item is rebuilt on a background thread, which
 * can call the light-app callback URL. checkCallbackSuccess then gates forwardToTarget on the main
 * thread. Several people with no group go through CreateGroupSettingActivity (request code 2) and
 * return in onActivityResult; pendingMessage, groupId, userId and callbackResponse are shared
 * across all these steps.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants.ShareTypes;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Utils;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.im.AtItem;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardRequest;
import com.galvonex.im.group.CreateGroupSettingActivity;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.XTLightAppRequest;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.ChatUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogShareChoiceActivity extends MelveNixFragmentActivity {

    private String groupId;
    private String title;
    private String content;
    private String webpageUrl;
    private Activity hostActivity = this;
    private Group group = null;
    private String userId;
    /**
     * Person ids from the "personIdArray" extra; more than one with no groupId sends the share
     * through group creation.
     */
    private String[] person_ids = null;
    private List<PersonDetail> persons = new ArrayList<>();
    private Bundle bundle;

	private String type;
	private String appid;
	private String appName;
	private String thumbData;
	private String thumbUrl;
	private String text;
	private String imageData;
	private String imageDataFile;
	private String theme;
	private String imageMd5;
	private File imageFile;
	private byte[] imageBytes;
	private Uri uri;
	/**
	 * The message being shared; each build method replaces it, and forwardToTarget sends whatever
	 * it holds at that moment.
	 */
	private SendMessageItem pendingMessage;

	/**
	 * Held weakly, so the activity does not keep a closed dialog alive; each use checks get() for
	 * null.
	 */
	private WeakReference<ForwardDialog> forwardDialogRef;
	private String cellContent;
	
	private String callbackUrl;
	private String lightAppId;
	/**
	 * Result of the light-app callback request; it stays null when no callback was made, and
	 * checkCallbackSuccess treats that as success.
	 */
	private Response<String> callbackResponse;
	
	private String unreadMonitor;
	private String selectedGroupId;
    private boolean toChat;
	/**
	 * Set when a "selectedPersonId" extra is present; together with selectedGroupId it sends red
	 * packets straight to the target without a dialog.
	 */
	private boolean hasSelectedPerson;
    private List<ExclusiveRedPacketPerson> mentionedUsers;
    private String redpkgExtType;

    private String groupClass;
    private String redpkgTemplateId = null;
    private String primaryContent;

    private String contentUrl;
    /**
     * -1 means the extra was absent, and then buildShareMessage leaves "customStyle" out of the
     * param JSON.
     */
    private int customStyle;

	/**
	 * Builds the card message for link-style shares; jsonAppend is the callback result to append
	 * to the light-app URL, and msgType picks the preview text.
	 */
	private SendMessageItem buildShareMessage(String jsonAppend,int msgType) {
		pendingMessage = new SendMessageItem();
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("title", title);
			paramJSON.put("thumbData", thumbData);
			// An appid equal to the sentinel literal is left out of the JSON, both here and as
			// pubAccId below.
			if(!"_android_fake_app_id".equals(appid))
				paramJSON.put("appId", appid);
			paramJSON.put("appName", appName);
			paramJSON.put("unreadMonitor", unreadMonitor);


            String atString = "";

			if (ShareTypes.LIGHT_APP.value().equals(type)) {
				if (!TextUtils.isEmpty(thumbUrl)) {
					paramJSON.put("thumbUrl", thumbUrl);
				}
				if(!"_android_fake_app_id".equals(appid))
					paramJSON.put("pubAccId", appid);
				String webPageUrl = this.webpageUrl;
				if(!TextUtils.isEmpty(jsonAppend)){
					if(webPageUrl.contains("?")){
						if(webPageUrl.endsWith("?")){
							webPageUrl += jsonAppend;
						}else{
							webPageUrl += "&"+jsonAppend;
						}
					}else{
						webPageUrl += "?"+jsonAppend;
					}	
				}
				paramJSON.put("webpageUrl", webPageUrl);
				paramJSON.put("content", cellContent);
				paramJSON.put("lightAppId", lightAppId);
			} else {
				paramJSON.put("webpageUrl", webpageUrl);
				paramJSON.put("content", content);

                //@ 人红包
                if (mentionedUsers != null) {
                    atString = String.format(getString(R.string.ext_534), title);
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < mentionedUsers.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("avatarUrl", mentionedUsers.get(i).avatarUrl);
                        object.put("wbUseId", mentionedUsers.get(i).wbUseId);
                        object.put("name", mentionedUsers.get(i).name);

                        jsonArray.put(i, object);

                        //@ 提示语中添加对应的@人
                        atString += " @" +  mentionedUsers.get(i).name;
                    }
                    paramJSON.put("users", jsonArray);
                }
                // Optional extras below are only written when present, so receivers can tell
                // absent fields from empty ones.
                if (redpkgExtType != null) {
                    paramJSON.put("redpkgExtType", redpkgExtType);
                }
			}

			if(ShareTypes.MINIPROGRAM.value().equals(type) && !TextUtils.isEmpty(thumbUrl))
				paramJSON.put("thumbUrl", thumbUrl);

			if (!TextUtils.isEmpty(primaryContent)) {
			    paramJSON.put("primaryContent", primaryContent);
            }

            if (!TextUtils.isEmpty(contentUrl)) {
                paramJSON.put("contentUrl", contentUrl);
            }

            if (customStyle != -1) {
                paramJSON.put("customStyle", customStyle);
            }

			if (!TextUtils.isEmpty(redpkgTemplateId)) {
				paramJSON.put("redpkgTemplateId", redpkgTemplateId);
			}

			pendingMessage.msgType = msgType;
			// Preview text by type: 22 gives "[mini program label]title", 13 gives the @ text or a
			// formatted red-packet line, and any other type gives the title alone.
			if(msgType == 22){
				pendingMessage.content = "[" + getString(R.string.mini_program) + "]"+ title;
			}else if(msgType == 13){
                pendingMessage.content = TextUtils.isEmpty(atString) ? String.format(getString(R.string.ext_535), title) : atString;
            } else {
				pendingMessage.content = title;
			}
            pendingMessage.groupId = groupId;
			pendingMessage.toUserId = userId;
			pendingMessage.param = paramJSON.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pendingMessage;
	}



	/**
	 * Sends pendingMessage to a single resolved target, then closes this screen. An explicit group
	 * wins; otherwise group_id is looked up in the group cache, and then user_id in the person
	 * cache. A lookup miss leaves the target list empty. msg is the text typed in the dialog.
	 */
	private void forwardToTarget(Group group,String group_id,String user_id,String msg) {
		ForwardRequest fr = new ForwardRequest();
		fr.setOpenChat(toChat);
		fr.setContext(hostActivity);
        List<SendMessageItem> sendMessageItems = new ArrayList<>();
        sendMessageItems.add(pendingMessage);
		fr.setMessages(sendMessageItems, "");
		List pendingTargets = new ArrayList<>();
        if (group == null) {
            if (!TextUtils.isEmpty(group_id)) {
                group = Cache.loadGroup(group_id);
                if (group != null) {
                    pendingTargets.add(group);
                }
            } else if (!TextUtils.isEmpty(user_id)) {
                PersonDetail person = PersonCache.getInstance().getPerson(user_id);
                if (person != null) {
                    pendingTargets.add(person);
                }
            }
        } else {
            pendingTargets.add(group);
        }
        fr.setTargets(pendingTargets);
        fr.setTextContent(msg,forwardDialogRef);
        fr.send();
        // Finishing here and broadcasting after lets other share screens listening for
        // "please_finish_yourself" close as well.
        this.finish();
        /** 分享完关闭分享选项activity */
		MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
		// The web-view close broadcast is only sent for that one app id or when a target group was
		// preselected.
		if( TextUtils.equals(appid, "10137") || !TextUtils.isEmpty(selectedGroupId))
			MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
	}

	/**
	 * Runs on the main thread after a background build; it finishes the activity with an error tip
	 * when no message was built or the callback reported failure, and returns false so the caller
	 * stops.
	 */
	private boolean checkCallbackSuccess() {
		if(pendingMessage == null){
			finish();
			TipUtil.show(hostActivity, getString(R.string.ext_533));
			return false;
		}
		else if (callbackResponse != null && callbackResponse.isSuccess() == false) {
			finish();
			TipUtil.show(hostActivity, callbackResponse != null? callbackResponse.getError().getErrorMessage() : getString(R.string.ext_533));
			return false;
		}
		return true;
	}

	@SuppressLint("CheckResult")
    private void prepareShare(){
    	readIntentExtras(getIntent());
    	// With no group given, the group is derived from the user id, so a one-to-one chat is used
    	// when one exists.
    	if (StringUtils.isBlank(groupId)) {
			String peerId = Cache.getGroupIdByUserId(userId);
			groupId = peerId;
		}
    	if(ShareTypes.NEWS.value().equals(type) || ShareTypes.LIGHT_APP.value().equals(type)
                || ShareTypes.REDPACKET.value().equals(type) || ShareTypes.MINIPROGRAM.value().equals(type)){
    		// Link-style shares decode the Base64 thumbnail into imageBytes before the message is
    		// built.
    		decodeThumb();
    		dispatchShare();
    	}
    	else if(ShareTypes.TEXT.value().equals(type)){
    		validateText();
    		// validateText has already called finish when text is blank, and this check also keeps
    		// the dialog from opening.
    		if (!StringUtils.isBlank(text)) {
    			dispatchShare();
    		}
    	}
    	else if(ShareTypes.IMAGE.value().equals(type)){
    		// Image decoding and cache-file writing run on the io scheduler; dispatchShare then
    		// runs on the main thread because it opens the dialog.
    		Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    prepareImageFile();
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object message) throws Exception {
                    dispatchShare();
                }
            });
    	}
    }

    /**
     * 判断是红包类型，并且已指定发送的群组或人员
     */
    private boolean isRedPacketToGroup() {
        // True only for a red-packet share that already names a group or person, so no dialog is
        // needed.
        if ((!TextUtils.isEmpty(selectedGroupId) || hasSelectedPerson) && ShareTypes.REDPACKET.value().equals(type)) {
            return true;
        }
        return false;
    }

	/**
	 * Blocking network call, so it is only called inside the background subscribers that run
	 * buildMessage(true). It reports the share target to the light app's callback URL and returns
	 * the response body, or "" on failure. It may set userId from the group, which changes the
	 * target used later.
	 */
	private String fetchLightAppResult() {
		
		// 将URL中的空格替换为‘%20’
		callbackUrl = callbackUrl.replaceAll(" ", "%20");
		String gId = null;
		String uId = null;
		String gName = null;
		String gImage = null;
		String atIds = null;
		String shareGroupType = null;

		if (!TextUtils.isEmpty(groupId)) {
			Group mGroup = Cache.loadGroup(groupId);
			if (mGroup != null) {
				gId = groupId;
				gName = mGroup.groupName;
				gImage = mGroup.headerUrl;
				// Group type 2 reports the people @-mentioned in the open dialog; group type 1
				// with no userId takes its first participant as the user.
				if (mGroup.groupType == 2
						&& forwardDialogRef != null && forwardDialogRef.get() != null
						&& forwardDialogRef.get().isShowing()) {
					// 取对话框中 @ 的人员
					atIds = buildAtList(forwardDialogRef.get().getMarkBlocks(), gId);
				} else if (mGroup.groupType == 1
							&& TextUtils.isEmpty(userId)
							&& !CollectionUtils2.isEmpty(mGroup.paticipantIds)
							) {
					userId = mGroup.paticipantIds.get(0);
				}
			}
		}
		// A resolved person overrides the group name and image, so a one-to-one share reports the
		// person's own details.
		if (!TextUtils.isEmpty(userId)) {
			PersonDetail personDetail = Cache.getPersonDetail(userId);
			if (personDetail != null) {
				uId = personDetail.oid;
				gName = personDetail.name;
				gImage = personDetail.photoUrl;
			}
		}
		XTLightAppRequest request = new XTLightAppRequest(callbackUrl,null);
		Group shareToGroup = Cache.loadGroup(groupId);
		if (shareToGroup != null) {
			shareGroupType = String.valueOf(shareToGroup.groupType);
		}
		// The user id is sent only when there is no group id; otherwise an empty string goes in
		// its place.
		request.setParams(TextUtils.isEmpty(groupId)? userId : "" , groupId, Me.get().open_eid, Me.get().oId, content,
				gName, gImage, atIds, shareGroupType);
		request.setTargetOpenId(uId);
		
		callbackResponse = NetworkClient.getInstance().execute(request);
		
		// Stored in a field so checkCallbackSuccess can read the error later on the main thread.
		return callbackResponse.isSuccess() ? callbackResponse.getResult() : "";
	}
	
	/**
	 * 转发数据给选中的目标
	 */
	private void dispatchShare(){
		// Built without the callback, since this copy only fills the dialog preview; the send
		// paths rebuild it with the callback.
		buildMessage(false);
		if (pendingMessage == null) {
			finish();
			return;
		}
        if (isRedPacketToGroup()) {
            forwardToExistingTarget();
        } else {
			// Several people with no group open the create-group dialog; a single person becomes
			// userId and is treated as an existing chat.
			if (person_ids != null && groupId == null) {
				if (person_ids.length == 1) {
					userId = person_ids[0];
					showForwardDialogWithCallback();
				} else {
					showForwardDialog();
				}
			} else {
				showForwardDialogWithCallback();
			}
		}
	}
	
	/**
	 * 分享的目标群需要在createGroupActivity中确定
	 */
	private void showForwardDialog() {

		Intent intent = new Intent();
		intent.putExtra("ShareMsg", pendingMessage);
		intent.putExtra("toChat", toChat);

		ForwardDialog.CreateGroupCallback createCallBack = new ForwardDialog.CreateGroupCallback() {
			@Override
			public void onCreateGroup(String msg) {

				// 创建群组的时候将消息传递给创建群组Activity
				Intent targetIntent = CreateGroupSettingActivity.newIntent(hostActivity, new ArrayList<String>(Arrays.asList(person_ids)), theme);
				final String sharedMsgContent = msg;
				// The typed text goes under a key built from this class name, and onActivityResult
				// reads the same key back from the result.
				targetIntent.putExtra(DialogShareChoiceActivity.this.getClass().getSimpleName() + ".extra_msg_content", sharedMsgContent);
				startActivityForResult(targetIntent, 2);

			}
		};

		ForwardDialog.DismissListener dismissCallBack = new ForwardDialog.DismissListener() {
			@Override
			public void dismiss() {
			}

			@Override
			public void onCancel() {
				finish();
			}
		};

		ForwardDialog forwardDialog = ForwardDialogFactory.createDialogWithPersons(this,  null, intent,persons, 1, createCallBack, dismissCallBack);
		forwardDialogRef = new WeakReference<ForwardDialog>(forwardDialog);
	}
	
	/**
	 * Red-packet path with a known target: the message and callback are built off the main thread,
	 * then sent with no typed text.
	 */
	private void forwardToExistingTarget() {
		AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                buildMessage(true);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object message) throws Exception {
                if (checkCallbackSuccess() == false) {
                    return;
                }
                else {
                    forwardToTarget(null, selectedGroupId, userId, null);
                }
            }
        });
	}
	
	// 发送给现有目标且需要在发送消息后进行回调
	private void showForwardDialogWithCallback() {
		Intent intent = new Intent();
		intent.putExtra("ShareMsg", pendingMessage);
		intent.putExtra("toChat", toChat);
		List targets = new ArrayList<>();
		
		ForwardDialog.DismissListener dismissCallBack;
		if(!TextUtils.isEmpty(selectedGroupId)){

			if (!TextUtils.isEmpty(selectedGroupId)) {
				Group group = Cache.loadGroup(selectedGroupId);
				if(group!=null){
					targets.add(group);
				}
			} else if (!TextUtils.isEmpty(userId)) {
				PersonDetail person = PersonCache.getInstance().getPerson(userId);
				if (person != null) {
					targets.add(person);
				}
			}
			// A preselected group closes this screen and sends both finish broadcasts when the
			// dialog is dismissed.
			dismissCallBack = new ForwardDialog.DismissListener() {
				@Override
				public void dismiss() {
					finish();
					MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
					MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
				}				
			};
		}else{

			if (!TextUtils.isEmpty(groupId)) {
				Group group = Cache.loadGroup(groupId);
				if(group!=null){
					targets.add(group);
				}else{
					if (!TextUtils.isEmpty(userId)) {
						PersonDetail person = PersonCache.getInstance().getPerson(userId);
						if (person != null) {
							targets.add(person);
						}
					}		
				}
			} else if (!TextUtils.isEmpty(userId)) {
				PersonDetail person = PersonCache.getInstance().getPerson(userId);
				if (person != null) {
					targets.add(person);
				}
			}
			
			dismissCallBack = new ForwardDialog.DismissListener() {
				@Override
				public void dismiss() {
					// Red-packet messages (type 13) also close the web view when dismissed.
					if(pendingMessage.msgType == 13){
                        MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));

                    }
                    finish();
				}
		  };
		}
		ForwardDialog forwardDialog = ForwardDialogFactory.createDialog(this, targets, intent, 1, dismissCallBack);
		// With no dialog created there is nothing to confirm, so the activity closes.
		if(forwardDialog == null){
			finish();
			return;
		}
		forwardDialogRef = new WeakReference<ForwardDialog>(forwardDialog);
		
		final ForwardDialog finalForwardDialog = forwardDialog;
		forwardDialog.setSendListener(new ForwardDialog.SendListener() {
			@Override
			public void onSend(String msg) {

				// Send, cancel and dismiss are disabled while the background callback runs, so a
				// second tap cannot send the message twice.
				final View confirm = finalForwardDialog.getSendView();
				final View cancel = finalForwardDialog.getCancelButton();
				if (confirm != null) {
					confirm.setEnabled(false);
				}
				if (cancel != null) {
					cancel.setEnabled(false);
				}
				finalForwardDialog.setDismissible(false);

				final String content = msg;
				AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        buildMessage(true);
                        emitter.onNext(new Object());
                        emitter.onComplete();
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (checkCallbackSuccess() == false) {
                            return;
                        }

                        // The target group is chosen again here, because fetchLightAppResult may
                        // have changed userId.
                        String targetGroupId = !TextUtils.isEmpty(selectedGroupId) ? selectedGroupId
                                : groupId;

                        forwardToTarget(null, targetGroupId, userId, content);
                    }
                });
			}
		});
		
	}
		
	/**
	 * Sets pendingMessage for the share type: light app 7, mini program 22, red packet 13, news 7,
	 * image 4 and text 2. The callback URL is only contacted when hasCallback is true and a URL
	 * exists. Any other type leaves pendingMessage unchanged.
	 */
	private void buildMessage(boolean hasCallback) {
			if (ShareTypes.LIGHT_APP.value().equals(type)) {
				String atIds = "";
				// 如果轻应用需要回调。则先回调结果
				if (!TextUtils.isEmpty(callbackUrl) && hasCallback) {
					atIds = fetchLightAppResult();
				}
				pendingMessage = buildShareMessage(atIds, 7);
			}else if (ShareTypes.MINIPROGRAM.value().equals(type)) {
				// With type equal to the mini-program value, this chain resolves to 22.
				int msgType = 7;
				if (TextUtils.equals(ShareTypes.LIGHT_APP.value(), type)) {
					msgType = 7;
				} else if(TextUtils.equals(ShareTypes.REDPACKET.value(), type)) {
					msgType = 13;
				} else {
					msgType = 22;
				}
				String atIds = "";
				if (!TextUtils.isEmpty(callbackUrl) && hasCallback) {
					atIds = fetchLightAppResult();
				}
				pendingMessage = buildShareMessage(atIds,msgType);
			}
            else if (ShareTypes.REDPACKET.value().equals(type)) {
                // With type equal to the red-packet value, this chain resolves to 13.
                int msgType;
                if (TextUtils.equals(ShareTypes.LIGHT_APP.value(), type)) {
                    msgType = 7;
                } else if(TextUtils.equals(ShareTypes.REDPACKET.value(), type)) {
                    msgType = 13;
                } else {
                    msgType = 22;
                }
                String atIds = "";
                if (!TextUtils.isEmpty(callbackUrl) && hasCallback) {
                    atIds = fetchLightAppResult();
                }
                pendingMessage = buildShareMessage(atIds,msgType);
            } else if (ShareTypes.IMAGE.value().equals(type)) {
				pendingMessage = buildImageMessage();
			} else if (ShareTypes.NEWS.value().equals(type)) {
				// News shares never contact the callback URL.
				pendingMessage = buildShareMessage("",7);
			} else if (ShareTypes.TEXT.value().equals(type)) {
				pendingMessage = buildTextMessage();
			}
    }

	/**
	 * Intent extras take priority; for the seven fields below, URI query parameters fill in only
	 * what the extras left empty.
	 */
	private void readIntentExtras(Intent intent) {
		if (intent == null) {
			return;
		}
		bundle = intent.getExtras();
		if (bundle != null) {
			type = bundle.getString("shareType");
			appid = bundle.getString("appId");
			appName = bundle.getString("appName");
			title = bundle.getString("title");
			content = bundle.getString("content");
			thumbData = bundle.getString("thumbData");
			thumbUrl = bundle.getString("thumbUrl");
			webpageUrl = bundle.getString("webpageUrl");
			text = bundle.getString("text");
			imageData = bundle.getString("imageData");
			imageDataFile = bundle.getString("imageDataFile");
			cellContent = bundle.getString("cellContent");
			callbackUrl = bundle.getString("callbackUrl");
			lightAppId = bundle.getString("lightAppId");

			userId = bundle.getString("userId");
			toChat = bundle.getBoolean("toChat", false);

			// A selected person both marks the share as preselected and fills userId when no
			// "userId" extra was given.
			String selectedPersonId = bundle.getString("selectedPersonId");
			if (!TextUtils.isEmpty(selectedPersonId)) {
				hasSelectedPerson = true;
			}
			if (userId == null) {
				userId = selectedPersonId;
			}

			groupId = bundle.getString("groupId");
			person_ids = bundle.getStringArray("personIdArray");

			// The person list is passed through the ObjectHolder singleton and cleared right away,
			// so it is used only once.
			persons = (List<PersonDetail>) ObjectHolder.getInstance().getObject();
			ObjectHolder.getInstance().setObject(null);

			theme = bundle.getString("theme");

			unreadMonitor = bundle.getString("unreadMonitor");
			selectedGroupId = bundle.getString("selectedGroupId");
            mentionedUsers = (ArrayList<ExclusiveRedPacketPerson>) bundle.getSerializable("users");
            redpkgExtType = bundle.getString("redpkgExtType");
            groupClass = bundle.getString("groupClass");
            // 自定对红包模板
            redpkgTemplateId = bundle.getString("redpkgTemplateId");
            // 主文案
			primaryContent = bundle.getString("primaryContent");
			// 自定义样式
			customStyle = bundle.getInt("customStyle", -1);
			// 自定义链接
			contentUrl = bundle.getString("contentUrl");
		}
		// Also runs when there are no extras, so a share can come purely from a URI.
		uri = intent.getData();
		if (uri != null) {
			if (StringUtils.isEmpty(type))
				type = uri.getQueryParameter("shareType");
			if (StringUtils.isEmpty(appid))
				appid = uri.getQueryParameter("appId");
			if (StringUtils.isEmpty(appName))
				appName = uri.getQueryParameter("appName");
			if (StringUtils.isEmpty(title))
				title = uri.getQueryParameter("title");
			if (StringUtils.isEmpty(content))
				content = uri.getQueryParameter("content");
			if (StringUtils.isEmpty(thumbData))
				thumbData = uri.getQueryParameter("thumbData");
			if (StringUtils.isEmpty(webpageUrl))
				webpageUrl = uri.getQueryParameter("webpageUrl");
		}
	}

	/** AtAll 拼接 atGroupIds */
	private static String buildAtList(List<AtItem> items, String groupId) {
		String atGroupIds = null;
		boolean atAllExist = false;
		Set<String> atContactIds = null;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				AtItem item = items.get(i);
				if (item == null) {
					continue;
				}
				if (!"at".equals(item.getType())) {
					continue;
				}
				String data = item.getData();
				if (!TextUtils.isEmpty(data)) {
					if ("all".equals(data)) {
						atAllExist = true;
						break;
					}
					if (atContactIds == null) {
						atContactIds = new HashSet<String>();
					}
					atContactIds.add(data);
				}
			}
		}
		if (atAllExist) {
			atGroupIds = "all";
		} else if (atContactIds != null && !atContactIds.isEmpty()){
			List<PersonDetail> personList = PersonCache.getInstance().getPersons(new ArrayList<String>(atContactIds), ChatUtils.fromGroupId(groupId), false);
			if (personList != null) {
				StringBuilder idsBuilder = new StringBuilder();
				for (int i = 0; i < personList.size(); i++) {
					PersonDetail pDetail = personList.get(i);
					if (pDetail == null || TextUtils.isEmpty(pDetail.oid)) {
						continue;
					}
					idsBuilder.append(pDetail.oid);
					idsBuilder.append(",");
				}
				if (idsBuilder.length() > 0) {
					// Drops the trailing comma left by the loop.
					atGroupIds = idsBuilder.substring(0, idsBuilder.length() - 1);
				}
			}
		}
		return atGroupIds;
	}

	/**
	 * Shows an error toast and closes the screen when the text share is blank.
	 */
	public void validateText() {
		if (StringUtils.isBlank(text)) {
			DeviceUtils.showToast("error:text is null");
			finish();
		}
	}

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Called on the io thread; sets imageFile either from a given file path or from decoded Base64
	 * data.
	 */
	public void prepareImageFile() {
		if (TextUtils.isEmpty(imageData)) {
			if(!TextUtils.isEmpty(imageDataFile)) {
				imageFile = new File(imageDataFile);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
        }else {
            // A data URL keeps only the part after the first comma, which is the Base64 payload.
            if (imageData.startsWith("data:")) {
                imageData = imageData.substring(imageData.indexOf(",") + 1, imageData.length());
            }
            imageBytes = Base64Utils.decode(imageData);
            ImageUitls.ImageStatus imageStatus = ImageUitls.ImageStatus.IMAGEDATA;
            // The file is named after the MD5 of the data, so the same image reuses its cached
            // file and is not written again.
            imageMd5 = EncryptUtils.encryptMD5ToString(imageData);


            try {
                imageFile = new File(ImageUitls.PathConfig.IMAGE_CACHE_DIR + imageMd5 + ".jpg");
                if (!imageFile.exists()) {
                    FileUtils.writeByteArrayToFile(imageFile, imageBytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Decode errors are logged and leave imageBytes as it was.
	 */
	public void decodeThumb() {
		if (!StringUtils.isBlank(thumbData)) {
			try {
				imageBytes = Base64Utils.decode(thumbData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


    /**
     * Returns null when the image file is missing or any step throws, and dispatchShare then
     * finishes. The length is first taken from the bytes or the file, then reset to the real file
     * length.
     */
    public SendMessageItem buildImageMessage() {
        pendingMessage = new SendMessageItem();
        JSONObject paramJSON = new JSONObject();
        try {
            pendingMessage.groupId = groupId;
            pendingMessage.toUserId = userId;
            if (imageBytes != null) {
                pendingMessage.msgLen = imageBytes.length;
            } else if (imageFile != null) {
                pendingMessage.msgLen = (int) imageFile.length();
            }
            pendingMessage.msgType = 4;
            pendingMessage.content = pendingMessage.msgId;
            pendingMessage.content = ChatEntityConstants.IMAGE_NORMAL_CONTENT;
            pendingMessage.traceless = false;
            if (imageFile != null && imageFile.exists()) {
                pendingMessage.localPath = imageFile.getPath();
                File imgFileTmp = new File(pendingMessage.localPath);
                pendingMessage.msgLen = Integer.parseInt((imgFileTmp.length() + ""));
                if (!TextUtils.isEmpty(pendingMessage.localPath) && pendingMessage.localPath.contains(".")) {
                    // The extension is the text after the last dot, e.g. "/cache/ab12.jpg" gives
                    // "jpg".
                    String[] itemArr = pendingMessage.localPath.split("\\.");
                    pendingMessage.ext = itemArr[itemArr.length - 1];
                }

                pendingMessage.isGif = 0;

                pendingMessage.getBundle().putBoolean("isOriginImage", true);
                paramJSON.put("isEncrypted", false);
                paramJSON.put("sendOriginImg", true);
                paramJSON.put("ext", pendingMessage.ext);
                paramJSON.put("msgType", 4);
                paramJSON.put("oriPath", pendingMessage.localPath);
                paramJSON.put("ftype", 1);
                pendingMessage.param = paramJSON.toString();

                // The helper returns the item used from here on, so the field is reassigned.
                pendingMessage = SendMessageItem.buildSendMessageItemParam(pendingMessage);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return pendingMessage;
    }
	/**
	 * Plain text message (type 2) that only carries the app id in its param.
	 */
	public SendMessageItem buildTextMessage() {
		pendingMessage = new SendMessageItem();
		JSONObject paramJSON = new JSONObject();
		try {
			if(!"_android_fake_app_id".equals(appid))
				paramJSON.put("appId", appid);
			pendingMessage.msgType = 2;
			pendingMessage.content = text;
			pendingMessage.groupId = groupId;
			pendingMessage.toUserId = userId;
			pendingMessage.param = paramJSON.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pendingMessage;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 1 go to the dialog that is still showing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (forwardDialogRef != null && forwardDialogRef.get() != null
					&& forwardDialogRef.get().isShowing()) {
				forwardDialogRef.get().onResult(data);
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				int resultType = data.getIntExtra("resultType", -1);

				final String sharedMsgContent = data.getStringExtra(getClass().getSimpleName() + ".extra_msg_content");

				if (resultType == 4 || resultType == 3) {// 创建群组

					final ArrayList<String> personIdList = data.getStringArrayListExtra("personIds");// 参与人员
					final String groupName = data.getStringExtra("groupName");// 群组名称
					final String groupClassifyId = data.getStringExtra("groupClassifyId");// 群组分组ID
					final String customHeaderId = data.getStringExtra("customHeaderId");
					final boolean onlyManagerAtAll = data.getBooleanExtra("onlyManagerAtAll", true);
					final boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory", true);

                    boolean saleValidate = false;
                    // 非使用crm外部联系人鉴权的话直接传null
                    if (TextUtils.equals(groupClass, "sale")) {
                        String crmStr = TeamSettings.getString("V8_CRM_UserExtId");
                        if (!StringUtils.isBlank(crmStr)) {
                            String[] userExt = crmStr.split(",");
                            for(int i = 0 ; i < userExt.length; i ++) {
                                if (TextUtils.equals(Me.get().userId + "_ext", userExt[i])) {
                                    saleValidate = true;
                                }
                            }
                        }
                    }
                    final boolean saleValidateFinal = saleValidate;


					AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            buildMessage(true);
                            emitter.onNext(new Object());
                            emitter.onComplete();
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (checkCallbackSuccess() == false) {
                                return;
                            }

                            // The group class is only sent when sales validation passed; otherwise
                            // it is null.
                            NetworkClient.getInstance().enqueue(new CreateGroupRequestV3(groupName, personIdList, groupClassifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, saleValidateFinal ? groupClass : null,
                                    new Response.Callback() {
                                        protected void handleResponse(final JSONObject responseJSON) {
                                            if (responseJSON == null) {
                                                if (!isFinishing()) {
                                                    finish();
                                                }
                                                TipUtil.show(hostActivity, getString(R.string.ext_533));
                                            } else {
                                                // The response is parsed and cached on the IM thread
                                                // pool, and only the forward goes back to the UI
                                                // thread.
                                                ImThreadPool.getExecutor().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final Group group = CreateGroupRequestV3.parseAndCacheResponse(responseJSON);

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The field update must come before forwardToTarget,
                                                                // so it sees the new group.
                                                                DialogShareChoiceActivity.this.group = group;
                                                                groupId = group.groupId;
                                                                forwardToTarget(group, null, null, sharedMsgContent);
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        protected void onFail(NetworkException exception) {
                                            if (!isFinishing()) {
                                                finish();
                                            }
                                            TipUtil.show(hostActivity, getString(R.string.ext_533));
                                        }

                                        @Override
                                        protected void onSuccess(Object o) {
                                            handleResponse((JSONObject) o);
                                        }
                                    }));
                        }
                    });
				} else if (resultType == 2) {
					// An existing group is set before the background build, so the callback
					// reports it as the target.
					final Group sharedGroup = (Group) data.getSerializableExtra("group");
					group = sharedGroup;
					groupId = sharedGroup.groupId;

					AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            buildMessage(true);
                            emitter.onNext(new Object());
                            emitter.onComplete();
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (checkCallbackSuccess() == false) {
                                return;
                            }
                            else {
                                forwardToTarget(sharedGroup, null, null, sharedMsgContent);
                            }
                        }
                    });
				}
			} else {
                finish();
            }
		}
	}
	
	/**
	 * The layout is set before prepareShare, which may open a dialog or finish right away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_choice);
		prepareShare();
	}
}
