/*
 * Helpers over feature-switch preferences and team settings. isDataReady and isPreFetchEnabled
 * both report TeamSettings.isPrePullMsg. The agenda parse error type and the privacy-shown flag
 * are kept in FeatureSwitchUtil prefs. The hybrid lookup parses a JSON setting list and returns
 * the enable flag and load path of the entry whose app id matches; getCachedUrl and
 * getCachedTemplate return that same lookup.
 */
package com.melvenix.android.data.e.prefs;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;

import java.util.List;

public final class TemplateCacheManager {

    public static boolean isDataReady() {
        return TeamSettings.isPrePullMsg();
    }

    /** Messages are fetched ahead when the team pre-pulls them. */
    public static boolean isPreFetchEnabled() {
        // Same value as isDataReady, so both change together with the team pre-pull setting.
        return isDataReady();
    }

  public static void setAgendaErrorType(int errType) {
    FeatureSwitchUtil.getPrefs().putInt("parse_agenda_error_type",
            errType);
  }

  public static int getAgendaErrorType() {
    // Returns 0 when no error type has been stored yet.
    return FeatureSwitchUtil.getPrefs().getIntValue(
            "parse_agenda_error_type", 0);
  }

  // 记录隐私政策是否展示过
  public static boolean isStartPrivacyShown() {
    // Reads false until markStartPrivacyShown has written true.
    return  FeatureSwitchUtil.getPrefs().getBooleanValue("start_privacy_show",false);
  }

  public static void markStartPrivacyShown() {
    FeatureSwitchUtil.getPrefs().putBoolean("start_privacy_show",true);
  }


  /**
   *
   * @param appId
   * @return key,开关，value，加载地址
   */
  public static Pair<Boolean,String> getHybridLoadPath(String appId) {
    // Returns null when the setting JSON is empty, when no entry's app id matches, or when parsing
    // throws JsonSyntaxException, which is printed and swallowed. Example: list [{appId "a",
    // enable true, loadPath "p"}] gives ("a") → (true, "p") and ("b") → null.
    String appConfigJson=FeatureSwitchUtil.getHybridSettingJson();
    if(!TextUtils.isEmpty(appConfigJson)) {
      try {
      HybridSetting hybridSetting=
          JsonUtils.getGson().fromJson(appConfigJson,HybridSetting.class);
      List<SettingEntity> hybrids= hybridSetting.getList();
        // Stops at the first match, so with duplicate app ids the earliest entry in the list wins.
        for (SettingEntity entity: hybrids) {
          if(entity.getAppId().equals(appId)) {
            return new Pair<>(entity.isEnable(),entity.getLoadPath());
          }
        }
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
    }

    return null;
  }

  public static Pair<Boolean,String> getCachedUrl(String appId) {
    // Same result as getHybridLoadPath for the same appId.
    return getHybridLoadPath(appId);
  }

  public static Pair<Boolean,String> getCachedTemplate(String appId) {
    // Same result as getHybridLoadPath and getCachedUrl.
    return getHybridLoadPath(appId);
  }

}
