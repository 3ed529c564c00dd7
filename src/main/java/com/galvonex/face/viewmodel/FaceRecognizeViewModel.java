package com.galvonex.face.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** The recognize screen's state that outlives a rotation (its comparison runs in FaceCompareService). */
public class FaceRecognizeViewModel extends ViewModel {

    public static FaceRecognizeViewModel of(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(FaceRecognizeViewModel.class);
    }
}
