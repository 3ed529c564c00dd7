package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * Asks the attendance server, after a successful sign-in, for the bonus it hands out; the listener
 * hears when the answer (or the failure) is in, with whether a bonus was read.
 */
public class BonusManager extends BaseSignModel {

    public interface BonusListener {
        void onNetworkStateChanged(boolean isConnected);
    }

    private BonusListener bonusListener;
    private DABonusNetBean bonus;

    BonusManager(Context context) {
        super(context);
    }

    void setBonusListener(BonusListener listener) {
        this.bonusListener = listener;
    }

    DABonusNetBean getBonus() {
        return bonus;
    }

    void requestBonus() {
        bonus = null;
        sendSign("/attendance-mobile/bonus/get", new JSONObject(), new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                bonus = JsonUtils.getGson().fromJson(result.toString(), DABonusNetBean.class);
                notifyListener(true);
            }

            @Override
            protected void onFail(NetworkException exception) {
                notifyListener(false);
            }
        });
    }

    private void notifyListener(boolean read) {
        if (bonusListener != null) {
            bonusListener.onNetworkStateChanged(read);
        }
    }
}
