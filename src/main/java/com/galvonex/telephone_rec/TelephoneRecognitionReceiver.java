/*
 * Turns call-state broadcasts into the caller recognition window. PhoneCallListener calls
 * sendCallState, which packs the state and number into an explicit broadcast to this receiver.
 * onReceive bumps sCallStateVersion and checks the feature switch, login token, user switch and
 * overlay access. It then either starts a lookup for a ringing number or hides the window. The
 * lookup runs through AsyncTaskUtils and tries built-in numbers, then internal contacts, then
 * external contacts. Its consumer shows the window only if no newer broadcast has arrived.
 */
package com.galvonex.telephone_rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvenix.android.config.ServicePhoneNumbers;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.base.app.AppContext;
import com.galvonex.MixedConfig;
import com.galvonex.common.ui.floatwindow.ActivityAccessChecker;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 描 述：识别
 */
public class TelephoneRecognitionReceiver extends BroadcastReceiver {

    private static final String TAG = TelephoneRecognitionReceiver.class.getSimpleName();

    /** Bumped on every call state broadcast; a lookup shows its result only if it is still current. */
    private static volatile int sCallStateVersion;

    /**
     * The intent names this class explicitly and carries the extras "state" and "phoneNumber" that
     * onReceive reads back.
     */
    public static void sendCallState(Context context, int state, String phoneNumber) {
        Intent intent = new Intent(context, TelephoneRecognitionReceiver.class);
        intent.putExtra("state", state);
        intent.putExtra("phoneNumber", phoneNumber);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onReceive: ");
        // Incremented before the allow checks, so even a broadcast that is ignored makes any
        // lookup still running out of date.
        sCallStateVersion++;

        // A missing state extra reads as 0, which equals CALL_STATE_IDLE, so it leads to hide.
        int state = intent.getIntExtra("state", 0);
        String phoneNumber = intent.getStringExtra("phoneNumber");

        //如果功能开关没有打开，或者未登录，直接不处理
        boolean isAllow = FeatureSwitchUtil.isPhoneRecognitionEnabled() &&
                !TextUtils.isEmpty(AppContext.getInstance().getOpenToken()) &&
                UserPrefs.isPhoneReceiverEnabled() &&
                //是否有悬浮窗权限
                ActivityAccessChecker.checkAccess(AppContextHolder.getApplication());
        // When any check fails nothing is done, not even hide, so a window that is already showing
        // stays until it is closed.
        if (isAllow) {
            Logger.d(TAG, "onReceive: process");
            // Any state other than ringing, or ringing with no number, hides the
            // window.
            if (state == TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(phoneNumber)) {
                //响铃
                showRecognitionWindow(phoneNumber);
            }else{
                //非响铃状态，隐藏弹窗
                PhoneRecognitionManager.getInstance().hide();
            }
        }
    }

    /**
     * Hides any current window, then runs the lookup through AsyncTaskUtils. Results reach the
     * consumer, which compares the captured version.
     */
    private void showRecognitionWindow(String phoneNumber) {
        Logger.d(TAG, "readyToShowWindow: ");
        // Captured after the increment in onReceive. If, say, ringing is followed by idle before
        // the lookup ends, the counter moves from 5 to 6, the captured 5 no longer matches, and
        // the result is dropped.
        final int version = sCallStateVersion;

        PhoneRecognitionManager.getInstance().hide();

        AsyncTaskUtils.execute(new ObservableOnSubscribe<RecognitionData>() {
            @Override
            public void subscribe(ObservableEmitter<RecognitionData> emitter) throws Exception {
                // Built-in number lists are checked only outside mixed-cloud mode. A match emits a
                // tip-only result and returns early, with remind numbers checked before
                // customer-service numbers.
                if (!MixedConfig.isMixed()) {
                    //非混合云时先匹配内置号码
                    for (String remindPhone : ServicePhoneNumbers.remindPhones) {
                        if (TextUtils.equals(remindPhone, phoneNumber)) {
                            emitter.onNext(new RecognitionData(ServicePhoneNumbers.remindCall));
                            emitter.onComplete();
                            return;
                        }
                    }

                    //遍历匹配服务号码
                    for (String servicePhone : ServicePhoneNumbers.customerServicePhones) {
                        if (TextUtils.equals(servicePhone, phoneNumber)) {
                            emitter.onNext(new RecognitionData(ServicePhoneNumbers.customerServiceCall));
                            emitter.onComplete();
                            return;
                        }
                    }
                }

                //内部联系人查询
                List<PersonDetail> list = PersonCache.getInstance().queryBySql("sychFlag=1 and (status&1)==1 and defaultPhone=? ", phoneNumber);
                // Internal contacts come first from the SQL query. Only when none match is the
                // external lookup tried, and the first internal row wins when several rows share
                // the number.
                if (list.isEmpty()) {
                    //搜索外部联系人
                    PersonDetail data = PersonCache.getInstance().findByDefaultPhone(phoneNumber, true);
                    // When neither lookup matches, nothing is emitted, so the consumer never runs
                    // and the window stays hidden.
                    if (data != null) {
                        Logger.d(TAG, "subscribe: outPerson");
                        emitter.onNext(new RecognitionData(data,true));
                    }else{
                        Logger.d(TAG, "subscribe: outPerson empty");
                    }
                } else {
                    Logger.d(TAG, "subscribe: inner");
                    //对应的联系人
                    emitter.onNext(new RecognitionData(list.get(0),false));
                }
                emitter.onComplete();
            }
        }, new Consumer<RecognitionData>() {
            @Override
            public void accept(RecognitionData data) throws Exception {
                // Drops a stale result when another call-state broadcast arrived during the
                // lookup.
                if (version != sCallStateVersion) {
                    return;
                }
                new PhoneRecognitionManager.Builder()
                        .setCompanyMode(data.outPerson)
                        .setTip(data.tipText)
                        .setPersonDetail(data.personDetail)
                        .show();
            }

        });
    }

    /**
     * Holds either a tip text for built-in numbers or a person with the outPerson flag. The part
     * that is not set stays null or false, and the Builder uses that to choose the tip or person
     * layout.
     */
    private static class RecognitionData{

        private String tipText;
        private PersonDetail personDetail;
        /** 是否是绑定外部联系人数据 */
        private boolean outPerson;

        private RecognitionData(String tipText){
            this.tipText = tipText;
        }

        private RecognitionData(PersonDetail data,boolean outPerson) {
            this.personDetail = data;
            this.outPerson = outPerson;
        }
    }
}
