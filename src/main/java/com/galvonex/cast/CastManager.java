package com.galvonex.cast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hpplay.hpcastsdk.controler.mirror.HappyCastManager;
import com.hpplay.hpcastsdk.controler.mirror.IHappyCastEventListener;
import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;
import com.hpplay.hpcastsdk.module.mirror.HappyCastEventUtils;

import java.util.List;

/**
 * The app's screen-cast entry (home, file preview, light apps): starts casting the screen through
 * the HappyCast SDK and follows its events. While the screen is being cast, notifications are held
 * back so they do not show on the big screen. Casting is unavailable on devices the SDK does not
 * support; the SDK's own key check and network checks stay in force and their failures are told
 * to the user.
 */
public class CastManager implements IHappyCastEventListener {

    private static final CastManager INSTANCE = new CastManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private volatile boolean casting;

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public boolean isDisabled() {
        return !HappyCastManager.isDeviceSupportHappyOfficeCast();
    }

    public boolean isCasting() {
        return casting;
    }

    /** False while the screen is being cast. */
    public boolean canShowNotification() {
        return !casting;
    }

    /** Starts casting from a screen (file preview's cast button). */
    public void startCast(Activity activity) {
        startProjection(activity);
    }

    /** Starts casting: the SDK checks its key and the Wi-Fi, then looks up the receiver. */
    public void startProjection(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        if (isDisabled()) {
            tell("cast_unsupported");
            return;
        }
        HappyCastManager.getInstance().startHPOfficeCastService(appContext, this);
    }

    /** Back on the home screen: a cast the SDK no longer reports as running is over. */
    public void resumeCast() {
        if (casting && HappyCastManager.getInstance().getCastState() == 0) {
            casting = false;
        }
    }

    private void tell(final String message) {
        if (appContext == null) {
            return;
        }
        mainHandler.post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onStage1MAPServerEventCallBack(HappyCastEventUtils.HappyCastMAPServerEventCode code) {
        if (code.name().startsWith("EVENT_ERROR") || code == HappyCastEventUtils.HappyCastMAPServerEventCode.EVENT_HAPPYCAST_SDK_AUTH_CHECK_FAILED) {
            casting = false;
            tell(code.name());
        }
    }

    @Override
    public void onStage2ProtocolEventCallBack(HappyCastEventUtils.HappyCastProtocolEventCode code) {
        if (code.name().startsWith("EVENT_ERROR")) {
            casting = false;
        }
        tell(code.name());
    }

    @Override
    public void onStage3MirrorEventCallBack(HappyCastEventUtils.HappyCastMirrorEventCode code) {
        if (code == HappyCastEventUtils.HappyCastMirrorEventCode.EVENT_STREAM_PREPARED_FINISHED_REQSTOP_ANIMATION) {
            casting = true;
            return;
        }
        casting = false;
        tell(code.name());
    }

    @Override
    public void onUpdateRemoteDeviceList(List<HappyCastDevice> devices) {
    }

    @Override
    public void onLelinkControlCallBack(HappyCastEventUtils.HappyCastLelinkEventCode code) {
        if (code == HappyCastEventUtils.HappyCastLelinkEventCode.EVENT_LELINK_OCCUPIED_BY_OTHERS) {
            casting = false;
        }
        tell(code.name());
    }

    @Override
    public void onDeviceStateUpdateCallBack(int type, String ip, String mac, String name,
                                            HappyCastEventUtils.HappyCastDeviceStateCode state,
                                            HappyCastEventUtils.HappyCastDeviceStateReasonCode reason) {
        if (state != HappyCastEventUtils.HappyCastDeviceStateCode.HPCastDeviceStateInUse) {
            casting = false;
        }
    }
}
