/*
 * Helpers for group robot templates: building placeholder templates, loading a template list for a
 * bot type, and opening a template's create or config page in the web container. fetchTemplates
 * hands its result to a ValueCallback, at once for type 0 or when the network request finishes.
 * Both open methods go through one private builder that picks the URL by mode and appends the
 * group, webhook, name and head parameters.
 */
package com.melvenix.android.dao;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.melvenix.android.util.AppLinkUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.RobotTemplateListRequest;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

public class RobotTemplateUtil {

    /**
     * Returns a new placeholder on each call, with the same arguments as createTemplate(true).
     */
    public static RobotTemplate getDefaultTemplate() {
        return createEmptyTemplate();
    }

    private static RobotTemplate createEmptyTemplate() {
        return new RobotTemplate(0, null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null, -1, true, true, true, 0, 1, 1);
    }

    public static void fetchTemplates(int botType, final ValueCallback<List<RobotTemplate>> callback) {
        // Every negative type is sent as -1, so -5 requests the same list as -1; positive types
        // are sent as given.
        if (botType < 0) {
            NetworkClient.getInstance().send(new RobotTemplateListRequest(-1, new Response.ResponseCallback<List<RobotTemplate>>() {
                @Override
                protected void onFail(NetworkException e) {
                    // Failure is reported as a null list, not an empty one, so callers must check
                    // for null.
                    callback.onReceiveValue(null);
                }

                @Override
                protected void onSuccess(List<RobotTemplate> robotTemplates) {
                    callback.onReceiveValue(robotTemplates);
                }
            }));
        } else if (botType == 0) {
            // Type 0 needs no request: the callback gets a one-item list holding a placeholder
            // before fetchTemplates returns.
            List<RobotTemplate> list = new ArrayList<>();
            list.add(createEmptyTemplate());
            callback.onReceiveValue(list);
        } else {
            NetworkClient.getInstance().send(new RobotTemplateListRequest(botType, new Response.ResponseCallback<List<RobotTemplate>>() {
                @Override
                protected void onFail(NetworkException e) {
                    callback.onReceiveValue(null);
                }

                @Override
                protected void onSuccess(List<RobotTemplate> robotTemplates) {
                    callback.onReceiveValue(robotTemplates);
                }
            }));
        }
    }

    //mode:0 create  1:config update
    private static void openRobotWeb(Activity activity, RobotTemplate template, int mode, String groupId, String webhook, String robotNmae, String headFileId, AppLinkUtils.AppLinkCallback callback, Integer requestCode) {
        if (template != null && activity != null) {
            // Mode 0 uses the template's create URL; any other value uses its config URL.
            String url = mode == 0 ? template.getCreateJumpUrl() : template.getConfigJumpUrl();
            // With a light app id, the URL becomes only the path of a relative URI. Without one it
            // is parsed as a full URI, keeping any query it already has. The parameters below are
            // appended in either case.
            Uri.Builder buildUps = !TextUtils.isEmpty(template.getLightAppId()) ? new Uri.Builder().path(url) : Uri.parse(url).buildUpon();
            buildUps.appendQueryParameter("groupId", groupId);
            buildUps.appendQueryParameter("webhook", webhook);
            // An empty or null name or head falls back to the template's defaults. openCreateRobot
            // passes null for both, so create pages always get the defaults.
            buildUps.appendQueryParameter("robotName", TextUtils.isEmpty(robotNmae) ? template.getRobotDefaultName() : robotNmae);
            buildUps.appendQueryParameter("robotHeadFileId", TextUtils.isEmpty(headFileId) ? template.getRobotDefaultHead() : headFileId);
            buildUps.appendQueryParameter("source", "groupRobot");
            WebLauncher.start(activity, new WebParams.Builder().setAppId(template.getLightAppId())
                    .setTitle(template.getRobotDefaultName())
                    .setUrlParams(buildUps.build().toString())
                    .setStartReqCode(requestCode == null ? -1 : requestCode));
            // The callback is told true only after the launch. When the template or activity is
            // null, nothing is launched and the callback is never called.
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    public static void openCreateRobot(Activity activity, RobotTemplate template, String groupId, String webHook, AppLinkUtils.AppLinkCallback callback, Integer requestCode) {
        openRobotWeb(activity, template, 0, groupId, webHook, null, null, callback, requestCode);
    }

    public static void openConfigRobot(Activity activity, RobotTemplate template, String groupId, String webHook, String name, String header, AppLinkUtils.AppLinkCallback callback, Integer requestCode) {
        openRobotWeb(activity, template, 1, groupId, webHook, name, header, callback, requestCode);
    }

    /**
     * show sets all three boolean arguments together; the other values match the placeholder from
     * createEmptyTemplate.
     */
    public static RobotTemplate createTemplate(boolean show) {
        return new RobotTemplate(0, null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null, -1, show, show, show, 0, 1, 1);
    }
}
