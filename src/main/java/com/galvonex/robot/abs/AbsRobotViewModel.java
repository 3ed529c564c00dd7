/*
 * Holds a robot's editable fields as LiveData for the robot screens and routes activity results
 * back into them. handleActivityResult tries the avatar picker first, then the name (1001) and
 * description (1002) request codes. uploadAvatar sends a local image and reports progress through
 * uploadState. Subclasses can override the is*Rejected hooks to drop values before they are
 * published.
 */
package com.galvonex.robot.abs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.MixedConfig;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.helper.ActionSheetHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbsRobotViewModel extends AndroidViewModel {
    /**
     * Null until the first pickAvatar call. Until then, results skip straight to the request-code
     * checks.
     */
    private ActionSheetHelper imagePicker;
    private MutableLiveData<File> avatarFile = new MutableLiveData<>();
    protected MutableLiveData<String> nameValue = new MutableLiveData<>();
    protected MutableLiveData<String> descValue = new MutableLiveData<>();
    /**
     * Non-empty text means "show loader with this text"; null or "" means dismiss.
     */
    protected MutableLiveData<String> uploadState = new MutableLiveData<>();

    public AbsRobotViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returning true discards the edited name, so the current value and the UI stay unchanged.
     */
    protected boolean isNameRejected(String name) {
        return false;
    }

    protected boolean isDescRejected(String desc) {
        return false;
    }

    /**
     * Returns true when the result is consumed. A 1001 or 1002 result with null data is still
     * consumed but changes nothing.
     */
    public boolean handleActivityResult(int requestCode, Intent data) {
        if (imagePicker != null && imagePicker.onActivityResult(requestCode, data)) {
            return true;
        }
        if (requestCode == 1001) {
            if (data != null) {
                String name = data.getStringExtra("NAME");
                // With the default hook, a returned "Bot" is set on nameValue, and the observing
                // activity writes it into the name row.
                if (!isNameRejected(name)) {
                    nameValue.setValue(name);
                }
            }
            return true;
        }
        if (requestCode == 1002) {
            if (data != null) {
                String desc = data.getStringExtra("DESC");
                if (!isDescRejected(desc)) {
                    descValue.setValue(desc);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the upload tip first. On failure, or on an empty attachment list, the state is
     * cleared. On success the state is left as it is, so the callback owner must clear it.
     */
    protected void uploadAvatar(String localUrl, final SuccessCallback successCallback) {
        uploadState.setValue(DeviceUtils.getStringById(R.string.group_robot_create_tip_upload));
        final String downloadHost = MixCloudManager
                .getInstance()
                .getDownloadHost(MixedConfig.isMixed(),
                        "avatar");
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onFailure(NetworkException e) {
                uploadState.setValue(null);
            }

            @Override
            protected void onSuccess(List<KdFileInfo> attachments) {
                if (CollectionUtils.isEmpty(attachments)) {
                    uploadState.setValue(null);
                } else {
                    // Only the first attachment counts. Its file id reaches the callback as the
                    // url argument.
                    successCallback.onSuccess(attachments.get(0).getFileId());
                }
            }
        }, downloadHost);
        request.setFilePaths(Collections.singletonList(localUrl));
        // The request's own toString is used as its tag.
        request.setTag(request.toString());
        request.setBizType("avatar");
        request.setOpenFile(true);
        NetworkClient.getInstance().enqueue(request);
    }

    protected boolean isAvatarRejected(File avatar) {
        return false;
    }

    /**
     * Each call replaces the picker, so handleActivityResult consults only the most recent one.
     */
    void pickAvatar(Activity activity) {
        imagePicker = new ActionSheetHelper(activity);
        imagePicker.setOnFileSelectedListener(new ActionSheetHelper.OnFileSelectedListener() {
            @Override
            public void onFileSelected(File file) {
                if (!isAvatarRejected(file)) {
                    avatarFile.setValue(file);
                }
            }
        });
        imagePicker.showSelectDialog(null, null);
    }

    /**
     * Exposed mutable so activities can both observe and read current values.
     */
    public MutableLiveData<File> getAvatarLiveData() {
        return avatarFile;
    }

    public MutableLiveData<String> getNameLiveData() {
        return nameValue;
    }

    public MutableLiveData<String> getDescLiveData() {
        return descValue;
    }

    MutableLiveData<String> getUploadStateLiveData() {
        return uploadState;
    }

    public interface SuccessCallback {
        void onSuccess(String url);
    }
}
