/*
 * Loads and saves secret-info settings for an org id, fetches a group id, and converts person
 * lists into ids, names and joined strings for a person-picking screen. Each network call builds a
 * request around a callback, copies its fields in, then queues it on the shared NetworkClient, so
 * results arrive later through that callback. Loaded data goes to the view passed to setView,
 * while most failures show a toast; a group id failure instead reports an empty id. A successful
 * save ends the hosting Activity with RESULT_OK.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.ui.contract.SonDeptView;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.GroupIdInfo;
import com.galvonex.userinfo.MessageVisibility;
import com.galvonex.userinfo.PersonItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetSecretInfoRequest;
import com.galvonex.request.SaveSecretInfoRequest;

import java.util.ArrayList;
import java.util.List;

public class AddSonDeptPresenter implements PersonSelectView {

    private SonDeptView view;
    private Context context;

	private Activity activity;

	/**
	 * The context must be an Activity: it is cast here, and a ClassCastException is thrown
	 * otherwise; the save callback later uses it to set the result and finish.
	 */
	public AddSonDeptPresenter(Context context) {
		super();
		this.context = context;
		this.activity=(Activity) context;
	}

	@Override
    public void setView(SonDeptView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    /*
     * 开启或关闭保密通讯录
     *
     * @see
     * com.melvenix.android.ui.viewmodel.PersonSelectView#saveSecretInfo(java
     * .lang.String, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void saveSecretInfo(String eid, String orgId, String fullName,
                               String isSecret, String isFeeStart, String msgNew, String isHide,
                               String isDisplay) {
        // Only orgId is required; when it is null or empty nothing is sent and neither callback
        // runs, while an empty eid is still sent.
        if (StringUtils.isEmpty(orgId)) {
            return;
        }

        SaveSecretInfoRequest request = new SaveSecretInfoRequest(
                new Response.ResponseCallback<Void>() {

                    @Override
                    protected void onSuccess(Void data) {
						// An empty Intent carries RESULT_OK back to the caller before the Activity
						// closes, so the caller learns of success but receives no data.
						Intent i = new Intent();
						activity.setResult(Activity.RESULT_OK, i);
						activity.finish();

                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // On failure the Activity stays open and only the server's error message
                        // is shown.
                        ToastUtil.show(context, exception.getErrorMessage());
                    }
                });
        // All fields must be set before enqueue, since queuing the request is what sends it.
        request.setAdminUserId(isSecret);
        request.setEid(eid);
        request.setHidePerson(msgNew);
        request.setOrgId(orgId);
        request.setOrgName(fullName);
        request.setVisitype(isHide);
        request.setHidetype(isFeeStart);
        request.setVisiPerson(isDisplay);

        NetworkClient.getInstance().enqueue(request);
    }

    /*
     * 根据id读取保密通讯录信息
     *
     * @see
     * com.melvenix.android.ui.viewmodel.PersonSelectView#loadSecretInfo(java
     * .lang.String, java.lang.String)
     */
    @Override
    public void loadSecretInfo(String eid, String orgId) {
        // Both ids are required; if either is null or empty nothing is sent and the view is never
        // called.
        if (StringUtils.isEmpty(eid) || StringUtils.isEmpty(orgId)) {
            return;
        }
        GetSecretInfoRequest request = new GetSecretInfoRequest(
                new Response.ResponseCallback<MessageVisibility>() {

                    @Override
                    protected void onSuccess(MessageVisibility data) {
                        // A null body leaves the view as it was; otherwise each of the three view
                        // calls gets its own subset of the returned fields.
                        if (data != null) {
                            view.showHideInfo(data.hidetype,
                                    data.hidePerson);
                            view.showVisibleInfo(data.visitype,
                                    data.visiPerson);
                            view.showSecretInfo(data.isSecret,
                                    data.msgNew, data.isFeeStart);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtil.show(context, exception.getErrorMessage());
                    }
                });
        request.setEid(eid);
        request.setOrgId(orgId);
        NetworkClient.getInstance().enqueue(request);
    }

    /*
     * 获取人 id list
     *
     * @see
     * com.melvenix.android.ui.viewmodel.PersonSelectView#getPersonIds(java
     * .util.List)
     */
    @Override
    public ArrayList<String> getPersonIds(List<PersonItem> persons) {
        // Returns null rather than an empty list for null or empty input, so callers must check
        // for null; persons A and B give [A's id, B's id].
        if (null == persons || persons.size() <= 0)
            return null;
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < persons.size(); i++) {
            ids.add(persons.get(i).getPersonId());
        }
        return ids;
    }

    /*
     * 获取人姓名字符串
     *
     * @see
     * com.melvenix.android.ui.viewmodel.PersonSelectView#joinPersonNames(java
     * .util.List)
     */
    @Override
    public String joinPersonNames(List<PersonItem> list) {
        // Names that are empty are skipped, and a comma is written only between names that were
        // written. With names ["A", "", "B"] the result is "A,B"; with ["A", "B", ""] it is "A,B"
        // as well.
        if (list == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (!StringUtils.isEmpty(list.get(i).getName())) {
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(list.get(i).getName());
            }

        }
        return sb.toString();
    }

    /*
     * 获取人id字符串
     *
     * @see
     * com.melvenix.android.ui.viewmodel.PersonSelectView#joinPersonIds(java
     * .util.List)
     */
    @Override
    public String joinPersonIds(List<PersonItem> list) {
        // Unlike joinPersonNames, no entry is skipped, so a list of n persons always yields n
        // minus one commas: ids 1, 2, 3 give "1,2,3", and an empty list gives "".
        if (list == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getPersonId());
            if (i != list.size() - 1)
                sb.append(",");
        }
        return sb.toString();
    }

    /*
     * 人列表转为personitem列表
     *
     * @see
     * com.melvenix.android.ui.viewmodel.PersonSelectView#toPersonItems(java
     * .util.List)
     */
    @Override
    public List<PersonItem> toPersonItems(List<PersonDetail> persons) {
        // Never returns null: null or empty input gives an empty list, and each person gives
        // exactly one item in the same order.
        List<PersonItem> list = new ArrayList<PersonItem>();
        if (null != persons && persons.size() > 0) {
            for (int i = 0; i < persons.size(); i++) {
                PersonItem item = new PersonItem();
                // When the name is null or empty the person's default phone is used instead, so a
                // nameless person still shows a number.
                item.setName(StringUtils.isEmpty(persons
                        .get(i).name) ? persons.get(i).defaultPhone :  persons
                        .get(i).name);
                item.setPersonId(persons.get(i).id);
                // A null or empty photo URL is stored as "", so the item never holds a null URL
                // from this method.
                item.setPhotoUrl(StringUtils.isEmpty(persons
                        .get(i).photoUrl) ? "" : persons.get(i).photoUrl);
                list.add(item);
            }
        }

        return list;
    }

    /*
     * 获取群组id
     *
     * @see
     * com.melvenix.android.ui.viewmodel.PersonSelectView#loadGroupId(java
     * .lang.String)
     */
    @Override
    public void loadGroupId(String orgId) {
        // An empty orgId returns before any request, so in that case onGroupIdLoaded is never
        // called.
        if (StringUtils.isEmpty(orgId))
            return;
        GetGroupIdRequest request = new GetGroupIdRequest(
                new Response.ResponseCallback<GroupIdInfo>() {

                    @Override
                    protected void onSuccess(GroupIdInfo data) {
                        // Every sent request answers the view exactly once: with the group id when
                        // it is present, and with "" for a null body, an empty id or a network
                        // failure.
                        if (null != data
                                && !StringUtils.isEmpty(data.getGroupId())) {
                            view.onGroupIdLoaded(data.getGroupId());
                        } else {
                            view.onGroupIdLoaded("");
                        }

                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        view.onGroupIdLoaded("");
                    }

                });
        request.setOrgId(orgId);
        NetworkClient.getInstance().enqueue(request);
    }
}
