/*
 * Supplies the "runtime" service, an IRuntimeService whose methods read app-wide state on demand:
 * environment keys from EnvConfig, the signed-in user from Me, team settings from TeamSettings,
 * login JSON from UserPrefs and the open token from AppContext. Nothing is cached here, so every
 * call reflects the current values of those sources. newService returns one shared anonymous
 * instance for any context, and applyOptions does nothing.
 */
package com.galvonex.service.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.UrlUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.base.app.AppContext;
import com.galvonex.MixedConfig;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.config.EnvConfig;
import com.galvonex.utils.DeviceIdHelper;
import com.galvonex.utils.PhoneInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeProvider implements IYzjProvider<IRuntimeService> {

    /**
     * Each method reads its backing source at call time rather than storing a value, so results
     * follow later changes to those sources.
     */
    private IRuntimeService mRuntimeService = new IRuntimeService() {
        @Override
        public String consumerKey() {
            return EnvConfig.consumerKey();
        }

        @Override
        public String consumerSecret() {
            return EnvConfig.consumerSecret();
        }

        @Override
        public String contactJson() {
            return UserPrefs.getContactLoginJson();
        }

        @Override
        public boolean debugAble() {
            // Fixed at false, whatever the build or configuration.
            return false;
        }

        @Override
        public String eid() {
            return Me.get().open_eid;
        }

        @Override
        public String headerSignature() {
            return EnvConfig.headerSignature();
        }

        @Override
        public String host() {
            return Uri.parse(AppConfig.host).getHost();
        }

        @Override
        public boolean isMixedCloud() {
            return MixedConfig.isMixed();
        }

        @Override
        public String jobNo() {
            return Me.get().jobNo;
        }

        @Override
        public String networkId() {
            return AppConfig2.getUserDomain();
        }

        @Override
        public String oid() {
            return Me.get().oId;
        }

        @Override
        public String openToken() {
            return AppContext.getInstance().getOpenToken();
        }

        // Picks the TeamSettings reader by the requested boxed class: String reads the string and
        // Boolean uses hasFlag, while Long and Integer use their pref readers. Any other class,
        // including primitive int.class, returns null.
        @Override
        public Object teamParams(@NonNull String key,Class type) {
            if(type == String.class){
                return TeamSettings.getString(key);
            }else if(type == Boolean.class){
                return TeamSettings.hasFlag(key);
            }else if(type == Long.class){
                return TeamSettings.getLongPref(key);
            }else if(type == Integer.class){
                return TeamSettings.getIntPref(key);
            }
            return null;
        }

        // Infers the type from the runtime class of defValue and passes defValue as the fallback.
        // A null defValue or an unsupported type skips TeamSettings and returns defValue
        // unchanged.
        @Override
        public <T> T teamParams(@NonNull String key, T defValue) {
            if (defValue instanceof String) {
                String value = TeamSettings.getString(key);
                // Strings are handled apart because getString takes no default. A null read falls
                // back to defValue, while an empty string is returned as it is.
                return value == null ? defValue : (T) value;
            }else if (defValue instanceof Boolean) {
                return (T) TeamSettings.getBoolValue(key, (Boolean) defValue);
            } else if (defValue instanceof Long) {
                return (T) TeamSettings.getLongValue(key, (Long) defValue);
            } else if (defValue instanceof Integer) {
                return (T) TeamSettings.getIntOrDefault(key, (Integer) defValue);
            }
            return defValue;
        }

        @Override
        public String userAgent() {
            // Builds a semicolon-separated agent string. It starts with clientId/version, then OS,
            // brand, model, the literal 102 and width*height, followed by labelled key:value
            // fields and finally bno.
            String version = DeviceUtils.NetworkUtils.getVersionName();
            int width = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels;
            int height = DeviceUtils.ScreenUtils.getDisplayMetrics2().heightPixels;
            // Keeps the text before the first hyphen, so "5.2.1-beta" yields "5.2.1". A name
            // without a hyphen is used whole.
            String versionNum = version.split("[-]")[0];
            // Brand and model are URL-encoded once and reused in both the positional fields and
            // the labelled deviceName, brand and model fields.
            String brand = UrlUtil.encodeURL(Build.BRAND);
            String model = UrlUtil.encodeURL(Build.MODEL);
            String deviceId = DeviceIdHelper.getInstance().getDeviceId();
            StringBuilder res = new StringBuilder();
            res.append(EnvConfig.getClientId()).append("/").append(versionNum);
            res.append(";Android ").append(Build.VERSION.RELEASE).append(";").append(brand).append(";").append(model);
            res.append(";102").append(";").append(width).append("*").append(height);
            res.append(";deviceId:").append(deviceId);
            res.append(";deviceName:").append(brand).append(" ").append(model);
            res.append(";clientId:").append(EnvConfig.getClientId());
            res.append(";os:Android ").append(Build.VERSION.RELEASE);
            res.append(";brand:").append(brand);
            res.append(";model:").append(model);
            // The deviceKey segment is appended only when getIMEI returns non-empty text, so it is
            // absent rather than empty.
            String deviceKey = PhoneInfoUtils.getIMEI();
            if (!TextUtils.isEmpty(deviceKey)) {
                res.append(";deviceKey:").append(deviceKey);
            }

            // Mixed-cloud mode adds an oem segment and also appends "(1212)" to the bno version.
            // Otherwise bno equals the trimmed version number, for example "5.2.1".
            if(MixedConfig.isMixed()){
                res.append(";oem:acmeapp");
            }

            //混合云时 bno 追加标识
            String versionNumForBno = MixedConfig.isMixed()?versionNum+"(1212)":versionNum;
            res.append(";bno:").append(versionNumForBno);

            return res.toString();
        }

        @Override
        public String userHeadUrl() {
            return Me.get().photoUrl;
        }

        @Override
        public String userId() {
            return Me.get().getUserId();
        }

        @Override
        public JSONObject userInfos() {
            // Serializes the current person with Gson and reparses the result into an org.json
            // object. If parsing fails, the empty JSONObject created first is returned rather than
            // null.
            PersonDetail person = Me.get().getMe();
            Gson gson = new Gson();
            String personJson = gson.toJson(person);
            JSONObject userJson = new JSONObject();

            try {
                userJson = new JSONObject(personJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userJson;
        }

        @Override
        public String userName() {
            return Me.get().name;
        }
    };

    @Override
    public String getServiceName() {
        return "runtime";
    }

    @Override
    public IRuntimeService newService(Context context) {
        return mRuntimeService;
    }

    @Override
    public void applyOptions(Context context) {

    }
}
