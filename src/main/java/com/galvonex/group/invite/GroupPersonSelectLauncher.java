/*
 * Opens the contact picker to add people to a group, or to create one, and waits for the result.
 * The group is left in the shared `ObjectHolder` instance rather than in the intent. Flags in the
 * intent describe where the request comes from and whether the group is external. A
 * `PersonContactUIInfo` bundle chooses which picker sections appear. `AdminRoleHolder` holds the
 * localized administrator label.
 */
package com.galvonex.group.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;

public class GroupPersonSelectLauncher {

    public static void launchSelect(Activity activity, Group group, int requestCode, boolean isNeedUpdateCurrentGROUP) {
        // Stored before the picker starts; the intent carries only the group id, not the group
        // object.
        ObjectHolder.getInstance().setObject(group);
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_is_org_hidden_mode", true);
        // The external flag here also needs a non-null group id.
        if (group.groupId != null && group.isExtGroup()) { //是外部群
            intent.putExtra("intent_extra_extfriend", true);
        }

        // 如果是创建外部群，则设置该提示信息标记
        if (!group.isExtGroup()) {
            // The creation reminder applies only to a non-external group whose `groupType` is 2.
            if (group.groupType == 2) {
                intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
            }
        }
        //当前是否为外部群
        intent.putExtra("is_from_chatsetting_and_ext_group", group.isExtGroup());
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("intent_extra_groupid", group.groupId); //群ID
        intent.putExtra("intent_extra_from_chatting", true);
        // "add" when the current group should be updated, otherwise "creates".
        intent.putExtra("grouplist", isNeedUpdateCurrentGROUP ? "add" : "creates");
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_from_group_add_persons", true);

        Bundle bundle = new Bundle();
        PersonContactResultBackType type = new PersonContactResultBackType();
        type.setNeedSelectPersonId(true);
        // Asks the picker to return selected person ids.
        bundle.putSerializable("personcontactselect_needresult_type", type);
        PersonContactUIInfo info = new PersonContactUIInfo();

        boolean canNotAddExt = false;
        // Only a non-external group with type 2 that cannot add externals hides all four sections
        // below; any other combination shows them.
        if (!group.isExtGroup() && (group.groupType == 2) && (!group.isCanAddExt())) {
            canNotAddExt = true;
        }
        if (canNotAddExt) {
            info.setShowMobileContactSelector(false);
            info.setShowExtraFriendView(false);
            info.setShowOrganizationView(false);
            info.setShowGroupView(false);
        } else {
            info.setShowMobileContactSelector(true);
            info.setShowExtraFriendView(true);
            info.setShowOrganizationView(true);
            info.setShowGroupView(true);
        }
        info.setShowHeaderCompanyRoleTags(false);
        info.setShowLinkSpace(true);
        info.setBottomBtnText(DeviceUtils.getStringById(R.string.personcontactselect_btnText_confirm));
        info.setShowGroupSelectAllBigger100(false);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo",
                info);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public static class AdminRoleHolder {
        /**
         * Resolved once, when the class is first used, from the application context, and then kept
         * as a constant.
         */
        public static final String adminLabel = MelvenixApplication.getContext().getString(R.string.administrator);
    }
}
