/*
 * Extends the robot settings view model with the robot's configuration template. It tracks whether
 * the config entry is hidden, custom or template-driven, whether the webhook is shown, and the
 * config text fetched from the template's data URL. setup decides the custom case from the robot
 * alone. For other robots, refresh fetches templates by biz type, and the first template sets the
 * streams. Config data loads on the first template of a refresh and again when a result with code
 * 110 comes back.
 */
package com.galvonex.robot.setting;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.RobotTemplateUtil;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotGroupResult;
import com.galvonex.robot.request.bean.RobotTemplate;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class RobotTemplateSettingViewModel extends RobotSettingViewModel {
    private MutableLiveData<String> configDataLiveData = new MutableLiveData<>();
    private MutableLiveData<RobotTemplate> templateLiveData = new MutableLiveData<>();
    private MutableLiveData<ConfigType> configTypeLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> webhookLiveData = new MutableLiveData<>();
    private boolean customTemplate;
    private RobotTemplate template;

    /**
     * Repeated calls for one activity return the same instance.
     */
    public static RobotTemplateSettingViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RobotTemplateSettingViewModel.class);
    }

    public RobotTemplateSettingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Does nothing until a fetched template with the jump bar and a data URL exists. For custom
     * robots, template stays null, since only TemplateListCallback assigns it.
     */
    private void loadConfigData() {
        if (template != null && template.isShowConfigJumpBar() && !TextUtils.isEmpty(template.getConfigFetchDataUrl()))
            RobotApi.queryByGroup(getGroupId(), template.getConfigFetchDataUrl(), new MeetingResponseCallback<RobotGroupResult>() {
                @Override
                protected void onSuccess(RobotGroupResult result) {
                    super.onSuccess(result);
                    configDataLiveData.setValue(result.getValue());
                }
            });
    }

    @Override
    public boolean handleActivityResult(int resultCode, Intent data) {
        if (resultCode == 110) {
            loadConfigData();
            return true;
        }
        return super.handleActivityResult(resultCode, data);
    }

    @Override
    public void setup(RobotCtoModel robot, String groupId) {
        super.setup(robot, groupId);
        // Custom robots get a fixed CUSTOM config type and a visible webhook here; all other
        // robots wait for the fetched templates.
        this.customTemplate = robot.isCustomTemplate();
        if (customTemplate) {
            configTypeLiveData.setValue(ConfigType.CUSTOM);
            webhookLiveData.setValue(true);
        }
        // A locally created template is posted in both cases, so the screen has one before any
        // fetch; it is not stored in the template field.
        templateLiveData.setValue(RobotTemplateUtil.createTemplate(customTemplate));
    }

    public MutableLiveData<String> getConfigDataLiveData() {
        return configDataLiveData;
    }

    public MutableLiveData<RobotTemplate> getTemplateLiveData() {
        return templateLiveData;
    }

    public MutableLiveData<ConfigType> getConfigTypeLiveData() {
        return configTypeLiveData;
    }

    public MutableLiveData<Boolean> getWebhookLiveData() {
        return webhookLiveData;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Custom robots skip the fetch and keep the values set in setup.
        if (!customTemplate)
            RobotTemplateUtil.fetchTemplates(getRobot().getBizType(), new TemplateListCallback());
    }

    /**
     * refresh creates a new instance each time, so loaded starts false and each refresh loads
     * config data at most once.
     */
    private class TemplateListCallback implements ValueCallback<List<RobotTemplate>> {
        // config data is fetched only on the first template delivery
        private boolean loaded = false;

        @Override
        public void onReceiveValue(List<RobotTemplate> value) {
            onTemplatesLoaded(value);
        }

        public void onTemplatesLoaded(List<RobotTemplate> templates) {
            // A null or empty list changes nothing, leaving the template posted by setup in place.
            if (CollectionUtils.isNotEmpty(templates)) {
                template = templates.get(0);
                templateLiveData.setValue(template);

                // A template without the webhook flag posts nothing, so the webhook keeps its
                // previous visibility.
                if (template.isShowWebhook()) {
                    webhookLiveData.setValue(true);
                }

                if (template.isShowConfigJumpBar()) {
                    configTypeLiveData.setValue(ConfigType.TEMPLATE);
                    if (!loaded) {
                        loaded = true;
                        loadConfigData();
                    }
                } else {
                    configTypeLiveData.setValue(ConfigType.GONE);
                }
            }
        }
    }
}
