/*
 * Checks the text a robot edit screen submits and passes it on through LiveData. submit rejects
 * empty text with the subclass's tip. Otherwise it offers the text to interceptSave: a subclass
 * that returns true takes over and posts the result itself, and if it returns false the text goes
 * straight to resultLiveData.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.ToastUtil;

public abstract class AbsRobotEditViewModel extends AndroidViewModel {

    private MutableLiveData<String> resultLiveData = new MutableLiveData<>();
    private MutableLiveData<String> statusLiveData = new MutableLiveData<>();

    public AbsRobotEditViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Default hook: returning false lets submit publish the text unchanged.
     */
    protected boolean interceptSave(String text) {
        return false;
    }


    protected abstract String getEmptyTip();

    public MutableLiveData<String> getResultLiveData() {
        return resultLiveData;
    }

    public MutableLiveData<String> getStatusLiveData() {
        return statusLiveData;
    }

    public final void submit(String text) {
        if(TextUtils.isEmpty(text)) {
            ToastUtil.show(getApplication(),getEmptyTip());
            return;
        }
        if(!interceptSave(text)) {
            resultLiveData.setValue(text);
        }
    }




}
