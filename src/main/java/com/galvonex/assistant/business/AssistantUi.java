/*
 * Declares what the assistant screen offers to business code: showing results and the robot user,
 * handling or performing button clicks, sending text, offering choices, running a Runnable after
 * shown text, and giving access to the activity and the adaptive-card host config.
 */
package com.galvonex.assistant.business;

import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.assistant.ui.AssistantActivity;

import io.adaptivecards.objectmodel.HostConfig;

public interface AssistantUi {

    void showResult(boolean isCache, ButtonClick buttonClick, String msg);

    void showRobotUser(SRobotUserModel model);

    AssistantActivity getActivity();

    HostConfig getHostConfig();

    void handleButtonClick(ButtonClick buttonClick);

    void performButtonClick(ButtonClick buttonClick);

    void sendText(String text);

    void showChoice(int code, String error, String tips);

    void showTextThen(String text, Runnable r);
}
