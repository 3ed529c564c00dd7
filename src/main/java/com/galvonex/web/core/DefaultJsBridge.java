package com.galvonex.web.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ViewPortCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsApiRegistry;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.IKeepScreenOn;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.web.view.WebViewWrapper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The bridge of one web view. A call "xuntong:action:callbackId:params" runs the operation that
 * the modules (JsApiRegistry) or the app's JS bridge service ("JsBridgeUtil") make for the action;
 * its answer goes back to the page as XuntongJSBridge.handleMessageFromXT(callbackId, response,
 * keepCallback), and native events as XuntongJSBridge.handleEventFromXT(event, data).
 */
public class DefaultJsBridge implements JsBridge, BridgeCallback.Sender {

    public static final String PAGE_BRIDGE = "XuntongJSBridge";
    private static final String SERVICE_NAME = "JsBridgeUtil";

    private final Activity activity;
    private final WebViewWrapper webView;
    private final List<Object> providers = new ArrayList<>();
    private final Map<Class<?>, List<Object>> classTargets = new HashMap<>();
    private final List<ActivityOperation> running = new ArrayList<>();
    private ViewPortCallback viewPortCallback;
    private boolean released;
    private int nextPermissionRequest = REQUEST_PERMISSION_BASE;

    /** Permission requests of operations use codes from here on. */
    private static final int REQUEST_PERMISSION_BASE = 0x3100;

    /** Keeps the page's screen on while the page asks (keepScreenOn). */
    private final IKeepScreenOn keepScreenOn = new IKeepScreenOn() {
        @Override
        public void setKeepScreenOn(boolean on) {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    public DefaultJsBridge(Activity activity, WebViewWrapper webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean parse(String message) {
        JsRequest request = JsRequest.parse(message);
        if (request == null) {
            return false;
        }
        BridgeCallback callback = new BridgeCallback(this, request.getCallbackId());
        ActivityOperation operation = createOperation(request.getAction());
        if (operation == null) {
            callback.fail("unsupported api: " + request.getAction(), true);
            return true;
        }
        List<Object> targets = classTargets.get(operation.getClass());
        if (targets != null) {
            operation.addTargets(targets.toArray());
        }
        if (operation instanceof com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionRequester) {
            performWithPermissions(operation, request, callback);
        } else {
            perform(operation, request, callback);
        }
        return true;
    }

    private void perform(ActivityOperation operation, JsRequest request, BridgeCallback callback) {
        running.add(operation);
        operation.perform(request, callback);
        if (callback.isFinished() && !(operation instanceof ActivityResultListener)) {
            running.remove(operation);
        }
    }

    /** Runs the operation once the user granted what it needs; a refusal fails the call. */
    private void performWithPermissions(final ActivityOperation operation, final JsRequest request,
                                        final BridgeCallback callback) {
        final com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionRequester requester =
                (com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionRequester) operation;
        final String[] permissions = requester.getPermissions();
        if (permissions == null || permissions.length == 0) {
            perform(operation, request, callback);
            return;
        }
        PermissionRequester.getInstance().request(activity, nextPermissionRequest++, new PermissionRequester.Callback() {
            @Override
            public void onSuccess() {
                perform(operation, request, callback);
            }

            @Override
            public void onDenied() {
                if (!requester.handlePermissionResult(permissions)) {
                    callback.fail("permission denied", true);
                }
            }
        }, permissions);
    }

    private Object[] hostObjects() {
        List<Object> all = new ArrayList<>(providers);
        // The page's own web view, for operations that act on it (reload ...), and its screen.
        all.add(webView);
        all.add(keepScreenOn);
        if (viewPortCallback != null) {
            all.add(viewPortCallback);
        }
        return all.toArray();
    }

    private ActivityOperation createOperation(String action) {
        Class<? extends ActivityOperation> moduleClass = JsApiRegistry.getInstance(activity).getOperationClass(action);
        if (moduleClass != null) {
            return newModuleOperation(moduleClass);
        }
        IJsBridgeService service = (IJsBridgeService) ServiceHub.getInstance().getService(SERVICE_NAME);
        if (service == null) {
            return null;
        }
        Object operation = service.createOperation(activity, action, hostObjects());
        return operation instanceof ActivityOperation ? (ActivityOperation) operation : null;
    }

    private ActivityOperation newModuleOperation(Class<? extends ActivityOperation> cls) {
        try {
            try {
                Constructor<? extends ActivityOperation> withArgs = cls.getConstructor(Activity.class, Object[].class);
                return withArgs.newInstance(activity, hostObjects());
            } catch (NoSuchMethodException e) {
                ActivityOperation operation = cls.getConstructor(Activity.class).newInstance(activity);
                operation.addTargets(hostObjects());
                return operation;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to create JS operation " + cls.getName(), e);
        }
    }

    @Override
    public void sendResponse(String callbackId, JSONObject response, boolean keepCallback) {
        evaluate(PAGE_BRIDGE + ".handleMessageFromXT(" + JSONObject.quote(callbackId == null ? "" : callbackId)
                + "," + response + "," + keepCallback + ")");
        if (!keepCallback) {
            Iterator<ActivityOperation> it = running.iterator();
            while (it.hasNext()) {
                ActivityOperation operation = it.next();
                if (operation.isAnswered() && !(operation instanceof ActivityResultListener)) {
                    it.remove();
                }
            }
        }
    }

    private void evaluate(final String script) {
        if (released) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    webView.evaluateScript(script, null);
                }
            }
        });
    }

    @Override
    public JsBridge init(Object... objects) {
        providers.clear();
        return addProviders(objects);
    }

    @Override
    public JsBridge addProviders(Object... objects) {
        if (objects != null) {
            for (Object object : objects) {
                if (object != null) {
                    providers.add(object);
                }
            }
        }
        return this;
    }

    @Override
    public JsBridge register(Class<?> operationClass, Object... targets) {
        List<Object> list = classTargets.get(operationClass);
        if (list == null) {
            list = new ArrayList<>();
            classTargets.put(operationClass, list);
        }
        if (targets != null) {
            for (Object target : targets) {
                if (target != null) {
                    list.add(target);
                }
            }
        }
        return this;
    }

    @Override
    public JsBridge registerListener(Class<?> operationClass, Object listener) {
        // An event class (raised by an operation) gets its listener as a provider of every
        // operation; an operation class gets it as its own target.
        if (ActivityOperation.class.isAssignableFrom(operationClass)) {
            return register(operationClass, listener);
        }
        return addProviders(listener);
    }

    @Override
    public void onEvent(String event, Object data) {
        JSONObject json;
        if (data == null) {
            json = new JSONObject();
        } else if (data instanceof JSONObject) {
            json = (JSONObject) data;
        } else {
            try {
                json = new JSONObject(new Gson().toJson(data));
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
        evaluate(PAGE_BRIDGE + ".handleEventFromXT(" + JSONObject.quote(event) + "," + json + ")");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        JSONObject data = new JSONObject();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    data.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                    // a key that cannot be put is left out
                }
            }
        }
        onEvent(intent.getAction(), data);
    }

    @Override
    public void dispatchBroadcast(Context context, Intent intent) {
        handleBroadcast(context, intent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Newest first; an answered operation (one that acts on the screen it opened, e.g. a chat
        // opened to pop to root) hears this one result, then is dropped.
        List<ActivityOperation> operations = new ArrayList<>(running);
        boolean handled = false;
        for (int i = operations.size() - 1; i >= 0 && !handled; i--) {
            handled = operations.get(i).dispatchActivityResult(requestCode, resultCode, data);
        }
        for (ActivityOperation operation : operations) {
            if (operation.isAnswered()) {
                running.remove(operation);
            }
        }
        return handled;
    }

    @Override
    public void setViewPortCallback(ViewPortCallback callback) {
        this.viewPortCallback = callback;
    }

    @Override
    public void release() {
        released = true;
        running.clear();
        providers.clear();
        classTargets.clear();
    }
}
