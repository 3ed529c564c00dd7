/*
 * Holds SDK account, token and vendor id values that Gson fills from the serialized names, and
 * exposes them through two inner holder objects created in the constructor. Each holder getter
 * falls back to a local value when its field is empty. The holders are non-static inner classes,
 * so they read the enclosing instance's fields at call time.
 */
package com.galvonex.meeting.audio.request.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public abstract class AbsAudioCtoModel implements IProguardKeeper, Serializable {

    private ProviderAccountAttrs providerAccountAttrs;
    private ProviderSDKAttrs providerSDKAttrs;

    private static final String CLOUDHUB_SIGNKEY = "YOUR_CLOUDHUB_SIGN_KEY";
    private static final String CLOUDHUB_VENDORID = "YOUR_CLOUDHUB_VENDOR_ID";

    public AbsAudioCtoModel() {
        providerAccountAttrs = new ProviderAccountAttrs();
        providerSDKAttrs = new ProviderSDKAttrs();
    }

    @SerializedName("sdkAccount")
    private String sdkAccount;

    @SerializedName("sdkToken")
    private String sdkToken;

    @SerializedName("sdkVendorId")
    private String sdkVendorId;

    public ProviderAccountAttrs getProviderAccountAttrs() {
        return providerAccountAttrs;
    }

    public class ProviderAccountAttrs implements Serializable {
        public ProviderAccountAttrs() {
        }

        public String getAccount() {
            // An empty or null sdkAccount falls back to the current user's ext id from Me.
            return TextUtils.isEmpty(sdkAccount) ? Me.get().getExtId() : sdkAccount;
        }

        public String getToken() {
            if (TextUtils.isEmpty(sdkToken)) {
                // 未下发token时在本地生成有效期为7天的签名token
                long expire = System.currentTimeMillis() / 1000 + 60 * 60 * 24 * 7;
                // The token has four colon-separated parts: a leading 1, the vendor id, the expiry
                // in epoch seconds, and an MD5 hex digest of account + vendor id + sign key +
                // expiry. For example, a call at 1,000,000 seconds gives expiry 1,604,800. The
                // expiry is recomputed on each call, so calls made in different seconds return
                // different tokens.
                return "1:" + CLOUDHUB_VENDORID + ":" + String.valueOf(expire) + ":"
                        + EncryptUtils.encryptMD5ToString(getAccount() + CLOUDHUB_VENDORID + CLOUDHUB_SIGNKEY + String.valueOf(expire));
            } else {
                return sdkToken;
            }
        }
    }

    public ProviderSDKAttrs getProviderSDKAttrs() {
        return providerSDKAttrs;
    }

    public class ProviderSDKAttrs implements IProguardKeeper, Serializable {
        public ProviderSDKAttrs() {
        }

        public String getAppId() {
            // An empty sdkVendorId falls back to the same vendor id constant that the local token
            // embeds.
            return TextUtils.isEmpty(sdkVendorId) ? CLOUDHUB_VENDORID : sdkVendorId;
        }
    }
}
