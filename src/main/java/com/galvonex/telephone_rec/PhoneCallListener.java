/*
 * Relays each call-state change and its phone number to TelephoneRecognitionReceiver.sendCallState
 * as a broadcast through the application context, after the base listener has run.
 */
package com.galvonex.telephone_rec;

import android.telephony.PhoneStateListener;

import com.galvonex.context.AppContextHolder;

public class PhoneCallListener extends PhoneStateListener {

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        TelephoneRecognitionReceiver.sendCallState(AppContextHolder.getApplication(), state, phoneNumber);
    }
}
