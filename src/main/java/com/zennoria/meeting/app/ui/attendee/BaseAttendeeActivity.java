/*
 * Base activity for attendee screens backed by AttendeeViewModel. It exposes that view model's
 * action and social sub-models through two provider interfaces, binds both sub-models in
 * initViews, and posts an attendee-view event with false on create and true on destroy. It also
 * caches findViewById results by id for the activity's lifetime.
 */
package com.zennoria.meeting.app.ui.attendee;

import android.os.Bundle;
import android.view.View;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionBinder;
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionViewModel;
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity;
import com.zennoria.meeting.app.ui.share.events.ShareEventPoster;
import com.zennoria.meeting.app.ui.social.SocialDialogObserver;
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter;

import java.util.HashMap;

public abstract class BaseAttendeeActivity extends ChildMeetingActivity<AttendeeViewModel>
    implements AttendeeActionViewModel.ViewModelProvider2, SocialViewModelAdapter.Factory {

    @Override
    public AttendeeActionViewModel getViewModel2() {
        return getViewModel().getViewModel2();
    }

    @Override
    public SocialViewModelAdapter getSocialViewModelAdapter() {
        return getViewModel().getSocialViewModelAdapter();
    }

    @Override
    public void initViews() {
        // Both bindings read their sub-model from getViewModel(), so the view model must already
        // exist when initViews runs.
        SocialDialogObserver.INSTANCE.observeDialogs(this, getViewModel().getSocialViewModelAdapter());
        AttendeeActionBinder.INSTANCE.bindViewModel(this, getViewModel().getViewModel2());
    }

    @Override
    public Class<AttendeeViewModel> getViewModelClass() {
        return AttendeeViewModel.class;
    }

    @Override
    public int getNavBarColorRes() {
        return R.color.meeting_dialog_content_bg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is posted after super.onCreate, and its counterpart in onDestroy posts true,
        // so listeners see a false/true pair around the activity's life.
        ShareEventPoster.INSTANCE.postAttendeeView(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareEventPoster.INSTANCE.postAttendeeView(true);
    }

    /**
     * Created lazily on the first lookup and keyed by the boxed view id; entries are never removed
     * in this class.
     */
    private HashMap viewCache;

    @Override
    public View findCachedView(int layoutId) {
        // A view that findViewById cannot find is stored as null, and the next lookup treats it as
        // a miss and searches again.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(layoutId);
        if (view == null) {
            view = findViewById(layoutId);
            viewCache.put(layoutId, view);
        }
        return view;
    }
}
