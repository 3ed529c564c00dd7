package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsTitleBarCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsTopMenuCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DefHomeMainTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TopMenuDataHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A home-tab page sets its title bar ("defHomeMainTitleBar") and its title menu ("showTopMenu");
 * the host's callbacks get them, and taps go back to the page on the call that stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTitleBarCallsTest {

    private Activity activity;
    private final List<Object[]> answers = new ArrayList<>();
    private final BridgeCallback.Sender page = (callbackId, response, keep) ->
            answers.add(new Object[]{callbackId, response, keep});

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void call(ActivityOperation operation, String action, String params) {
        JsRequest request = JsRequest.parse("xuntong:" + action + ":5:" + Uri.encode(params));
        operation.perform(request, new BridgeCallback(page, request.getCallbackId()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void titleBarButtonTapIsSentToThePage() throws Exception {
        final DefHomeMainTitleBarWrapper[] shown = new DefHomeMainTitleBarWrapper[1];
        JsTitleBarCallback host = titleBar -> shown[0] = titleBar;
        call(new DefHomeMainTitleBarOperation(activity, host), "defHomeMainTitleBar",
                "{\"title\":{\"text\":\"Feed\"},\"firstRight\":{\"visible\":false,\"unReadCount\":3}}");

        assertEquals("Feed", shown[0].title.text);
        assertFalse(shown[0].firstRight.visible);
        assertEquals(3, shown[0].firstRight.unReadCount);
        assertNull(shown[0].secondRight);
        assertTrue(answers.isEmpty());

        shown[0].firstRight.clickListener.onClick(null);
        assertEquals(1, answers.size());
        JSONObject answer = (JSONObject) answers.get(0)[1];
        assertEquals("firstRight", answer.getJSONObject("data").getString("click"));
        assertEquals(Boolean.TRUE, answers.get(0)[2]);
    }

    @Test
    public void topMenuChoiceIsSentToThePage() throws Exception {
        final List<ShowTopMenuData.Item> items = new ArrayList<>();
        final TopMenuDataHolder.Listener[] choice = new TopMenuDataHolder.Listener[1];
        JsTopMenuCallback host = new JsTopMenuCallback() {
            @Override
            public void onShowTopMenu(List<ShowTopMenuData.Item> data, TopMenuDataHolder.Listener listener) {
                items.addAll(data);
                choice[0] = listener;
            }

            @Override
            public void toggleTopMenu() {
            }
        };
        call(new ShowTopMenuOperation(activity, host), "showTopMenu",
                "{\"items\":[{\"id\":\"a\",\"name\":\"All\"},{\"id\":\"m\",\"name\":\"Mine\",\"selected\":true}]}");

        assertEquals(2, items.size());
        assertTrue(items.get(1).selected);
        assertNotNull(choice[0]);
        choice[0].onSelect(items.get(1));
        JSONObject answer = (JSONObject) answers.get(0)[1];
        assertEquals("m", answer.getJSONObject("data").getString("id"));
        assertEquals("Mine", answer.getJSONObject("data").getString("name"));
    }

    @Test
    public void topMenuWithoutItemsFails() throws Exception {
        call(new ShowTopMenuOperation(activity, (Object) null), "showTopMenu", "{\"items\":[]}");
        JSONObject answer = (JSONObject) answers.get(0)[1];
        assertFalse(answer.getBoolean("success"));
    }
}
