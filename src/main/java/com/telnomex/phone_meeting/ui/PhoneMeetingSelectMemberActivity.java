/*
 * A group member picker for phone meetings, built on AbsSelectGroupMemberActivity, which takes its
 * title, group and selection limit from intent extras. A confirmed selection leaves through
 * returnSelectedMembers. It hands the list both to ObjectHolder and to the Router callback whose
 * id is in the intent, then closes the page.
 */
package com.telnomex.phone_meeting.ui;

import com.galvonex.framework.router.Router;
import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.abs.NormalSelectedGroupMemberAdapter;

import java.util.List;

public class PhoneMeetingSelectMemberActivity extends AbsSelectGroupMemberActivity {

    private PhoneMeetingSelectMemberViewModel viewModel2;

    /**
     * Only the success path acts. It calls super.finish() so that this class's finish override,
     * which would do nothing, is skipped.
     */
    private void returnSelectedMembers(boolean success, List<PersonDetail> members) {
        if(success) {
            ObjectHolder.getInstance().setObject(members);
            Router.sendResult(true, getIntent().getStringExtra(Router.EXTRA_CALLBACK_ID), members);
            setResult(Activity.RESULT_OK);
            super.finish();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String title = getIntent().getStringExtra("title");
        // An empty or missing title extra falls back to the default choose-item title.
        if(TextUtils.isEmpty(title)){
            titleBar.setTopTitle(R.string.person_select_choose_item);
        }else{
            titleBar.setTopTitle(title);
        }
    }

    @Override
    protected boolean shouldShowSelectAll() {
        return true;
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        // Keeps the view model in viewModel2 and loads the group's participants from the groupId
        // extra before handing the model to the base class.
        viewModel2 = PhoneMeetingSelectMemberViewModel.obtainForActivity(this);
        viewModel2.setGroupId(getIntent().getStringExtra("groupId"));
        return viewModel2;
    }

    @Override
    protected BottomSelectedLayout.ConfirmTextConfig createBottomBarStyle() {
        return new BottomSelectedLayout.ConfirmTextConfig();
    }

    @Override
    protected AbsSelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> selectedMembers) {
        return new NormalSelectedGroupMemberAdapter(this, selectedMembers);
    }

    @Override
    protected void onConfirmSelected(List<PersonDetail> toList) {
        returnSelectedMembers(true, toList);
    }

    // 仅在确认选择后才关闭页面
    @Override
    public void finish() {
        // Because returnSelectedMembers ignores false, this call does nothing and the page stays
        // open.
        returnSelectedMembers(false, null);
    }

    @Override
    protected int getMaxSelectCount() {
        // Without a maxSelectCount extra the limit is Integer.MAX_VALUE, which in effect means no
        // limit.
        return getIntent().getIntExtra("maxSelectCount", Integer.MAX_VALUE);
    }

}
