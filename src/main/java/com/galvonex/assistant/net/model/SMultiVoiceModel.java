package com.galvonex.assistant.net.model;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import java.util.Collections;
import java.util.List;

/** The robot gateway's reply to a sentence or a click: one or more answers, in order. */
public class SMultiVoiceModel {

    private List<SVoiceModel> dataList;

    /** The reply that stands for an answer the gateway never gave: one answer saying the network failed. */
    public static SMultiVoiceModel newNetworkErrorResp() {
        SVoiceModel error = new SVoiceModel();
        error.title = DeviceUtils.getStringById(R.string.network_error);
        SMultiVoiceModel model = new SMultiVoiceModel();
        model.dataList = Collections.singletonList(error);
        return model;
    }

    public List<SVoiceModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<SVoiceModel> dataList) {
        this.dataList = dataList;
    }
}
