/*
 * Opens the app's selection screens through the router and hands the chosen people back to the
 * meeting module. Page selection and contact selection go through launchRouter, which reads the
 * result the screen leaves in the shared ObjectHolder and returns it as a list of ids. Group-chat
 * selection instead receives PersonDetail objects directly from navigateForResult. Every method
 * returns at once, and the callback comes later or not at all.
 */
package com.galvonex.meeting.bootstrap.common;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.util.ObjectHolder;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.framework.router.RouterResultCallback;
import com.galvonex.meeting.common.callback.MeetingMemberLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonSelectLauncher implements MeetingMemberLoader {
    @Override
    public void loadMembersByPage(Activity activity, int maxSelectCount, MemberListCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_maxselect_person_count", maxSelectCount);
        bundle.putBoolean("from_select_groups_bridge", true);
        bundle.putBoolean("forward_multi_mode", true);
        bundle.putString("group_select_chosen_classify_id",
                "5"
        );
        bundle.putBoolean("group_select_enalbe_classify", false);
        launchRouter(activity,"cloudhub://group/select/data/back",bundle,callback);
    }

    private void launchRouter(Activity activity, String router, Bundle bundle, MemberListCallback callback){
        //清理
        ObjectHolder.getInstance().clear();
        Router.build(activity,router)
                .withBundle(bundle)
                .navigate(new RouterCallback() {
                    @Override
                    public void onComplete(boolean flag, Object obj) {
                        // The selection is read from ObjectHolder, not from obj; if nothing is
                        // stored, the callback is never invoked.
                        List ids = (List) ObjectHolder.getInstance().getObject();
                        if(ids != null){
                            // The ids are copied before the holder is cleared, so the caller gets
                            // a list that does not depend on the holder.
                            List wbUserIds = new ArrayList<>(ids);
                            //清理
                            ObjectHolder.getInstance().clear();
                            callback.onSuccess(wbUserIds);
                        }
                    }
                });
    }

    /**
     * 群聊的选择
     */
    @Override
    public void loadMembersByRoom(Activity activity, String roomId, int maxSelectCount,boolean isHideCreator, MemberListCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", roomId);
        bundle.putInt("maxSelectCount", maxSelectCount);
        // isHideCreator is passed under the showSelectAll key.
        bundle.putBoolean("showSelectAll", isHideCreator);
        Router
                .build(activity, "cloudhub://group_person/select/data/back")
                .withBundle(bundle)
                .navigateForResult(new RouterResultCallback() {

                    @Override
                    public void onError(Object obj) {

                    }

                    @Override
                    public void onResult(boolean flag, Object obj) {
                        // Only a true flag reaches the callback; errors and a false flag are
                        // dropped without a call.
                        if (flag) {
                            List<PersonDetail> info = (List<PersonDetail>) obj;
                            callback.onSuccess(info);
                        }
                    }

                });
    }

    public  void selectPersons(Activity activity,List<String> selectedIds,int maxSelectCount,MemberListCallback callback) {
        Bundle bundle = new Bundle();
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowHeaderCompanyRoleTags(false);
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowExtraFriendView(true);
        uiInfo.setFilterEmptyHeaderView(true);
        uiInfo.setShowSelectAll(true);
        uiInfo.setMaxSelect(maxSelectCount);

        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", uiInfo);
        bundle.putBoolean("intent_extra_extfriend", true);
        // The ids are wrapped in an ArrayList because the Bundle method takes one; a null
        // selection is passed on as null.
        bundle.putStringArrayList("intent_extra_chosen_wbUserIds", selectedIds == null ? null : new ArrayList<>(selectedIds));
        launchRouter(activity,"cloudhub://person/select/data/back",bundle,callback);
    }

    @Override
    public void loadMembersByIds(Activity activity, List<String> selectedIds, MemberListCallback callback) {
        // MAX_VALUE sets no practical limit on how many people may be picked.
        selectPersons(activity,selectedIds,Integer.MAX_VALUE,callback);
    }
}
