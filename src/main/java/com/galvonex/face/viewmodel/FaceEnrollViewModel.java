package com.galvonex.face.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.util.FaceUpload;

import org.json.JSONObject;

/** Enrols the user's face: the photo is uploaded and kept by the server; the result is observed. */
public class FaceEnrollViewModel extends ViewModel {

    private final MutableLiveData<FaceEnrollWrapper> enrollResult = new MutableLiveData<>();

    public static FaceEnrollViewModel of(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(FaceEnrollViewModel.class);
    }

    public LiveData<FaceEnrollWrapper> getEnrollResult() {
        return enrollResult;
    }

    public void enroll(String path) {
        FaceUpload.uploadAndCall(path, "/attendance-mobile/face/enroll", new FaceUpload.Callback() {
            @Override
            public void onResult(String fileId, JSONObject data) {
                enrollResult.setValue(FaceEnrollWrapper.wrap(true, 0, fileId));
            }

            @Override
            public void onError(String fileId, int code, String error) {
                enrollResult.setValue(FaceEnrollWrapper.wrap(false, code, fileId));
            }
        });
    }
}
