/*
 * Checks a meeting model returned by a request and either hands it to the subclass through
 * onMeetingModel or, when the provider or meeting type is not supported, shows a single-button
 * dialog saying the create or join cannot be done. Responses arrive through onSuccess, which casts
 * them and passes them to dispatchModel. isSilent lets subclasses mute error codes 40402, 40900
 * and 6000010 through two overridable hooks.
 */
package com.zennoria.meeting.app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.context.AppContextHolder;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

public abstract class MeetingModelCallback extends MeetingResponseCallback {
    /**
     * Needed only for the unsupported dialog; when it is null or finishing, the dialog is skipped.
     */
    private FragmentActivity activity;
    /**
     * Chooses the create or the join wording in the unsupported message.
     */
    private boolean isCreate;

    public MeetingModelCallback(boolean isCreate, FragmentActivity activity) {
        this.isCreate = isCreate;
        this.activity = activity;
    }

    public abstract void onMeetingModel(@NonNull MeetingCtoModel model);

    @Override
    public boolean isSilent(NetworkException exception) {
        // If the subclass hook returns true this code is silent; otherwise the base class decides.
        if (exception.getErrorCode() == 40402) {
            return shouldRetryNotFound() || super.isSilent(exception);
        }

        if (exception.getErrorCode() == 40900
                || exception.getErrorCode() == 6000010) {
            return shouldRetryConflict() || super.isSilent(exception);
        }

        return super.isSilent(exception);
    }

    public boolean shouldRetryNotFound() {
        return false;
    }

    public boolean shouldRetryConflict() {
        return false;
    }

    /**
     * The base class is told of success first, even for a null or rejected model; the subclass
     * callback fires only if both checks below pass.
     */
    protected final void dispatchModel(@Nullable MeetingCtoModel model) {
        super.onSuccess(model);
        if (model == null) {
            ToastUtils.showMessage(AppContextHolder.getApplication(), "MeetingCtoModel is null");
            return;
        }

        if (model.getSdk() == null) {
            ToastUtils.showMessage(AppContextHolder.getApplication(), "MeetingCtoModel sdk is null");
            return;
        }

        boolean hasSdk = MeetingSdkManager.getInstance().isProviderSupported(model.getSdk().getProviderType());
        // Only meeting types 1 to 4 are accepted; any other value falls through to the dialog.
        boolean isSupportMeetingType = model.getMeetingType() == 1
                || model.getMeetingType() == 3
                || model.getMeetingType() == 2
                || model.getMeetingType() == 4;
        if (hasSdk && isSupportMeetingType) {
            // Stamped just before delivery, so the time marks when the model was accepted here.
            model.setRequestTime(System.currentTimeMillis());
            onMeetingModel(model);
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        String opt = DeviceUtils.getStrings(R.string.meeting_format_no_support_with,
                new int[]{isCreate ? R.string.meeting_format_create : R.string.meeting_format_join,
                        model.getMeetingTypeResId()});
        MeetingDialogFragment dialog = new MeetingDialogFragment.Builder()
                .setTitle(opt)
                .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .create();
        dialog.show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
    }

    @Override
    protected void onSuccess(Object o) {
        dispatchModel((MeetingCtoModel) o);
    }
}
