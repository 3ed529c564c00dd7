package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.melvenix.android.ui.contract.MultiModeView;
import com.melvenix.android.ui.iview.IAppListView;
import com.melvenix.android.ui.viewmodel.AppListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The forward picker's selection. The launching intent tells whether several targets may be
 * chosen ("forward_multi_mode") and which were chosen already ("out_share_object"); each chosen
 * chat joins the selection, and the forward confirmation opens for the whole selection. The
 * selection goes along to the person and group pickers and comes back from them.
 */
public class ForwardSelectViewModel implements AppListView {

    private final Intent originalIntent;
    private final Activity activity;
    private IAppListView view;
    private final ArrayList<Object> shareObjects = new ArrayList<>();

    public ForwardSelectViewModel(Intent originalIntent, Activity activity) {
        this.originalIntent = originalIntent;
        this.activity = activity;
    }

    @Override
    public void setView(IAppListView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        if (view instanceof MultiModeView) {
            ((MultiModeView) view).setMultiMode(originalIntent.getBooleanExtra("forward_multi_mode", false));
        }
        readSelection(originalIntent);
    }

    @Override
    public ArrayList<Object> getAppItems() {
        return shareObjects;
    }

    /** Adds the chat to the selection (once) and confirms the forward to everything selected. */
    @Override
    public void selectGroup(Group group, int requestCode) {
        if (group == null) {
            return;
        }
        if (!shareObjects.contains(group)) {
            shareObjects.add(group);
        }
        List<ForwardTarget> targets = new ArrayList<>();
        for (Object object : shareObjects) {
            if (object instanceof ForwardTarget) {
                targets.add((ForwardTarget) object);
            }
        }
        ForwardDialogFactory.create(activity, targets, originalIntent, requestCode);
    }

    @Override
    public void onIntentResult(Intent data) {
        readSelection(data);
    }

    private void readSelection(Intent intent) {
        Serializable selected = intent == null ? null : intent.getSerializableExtra("out_share_object");
        if (selected instanceof List) {
            shareObjects.clear();
            shareObjects.addAll((List<?>) selected);
        }
    }
}
