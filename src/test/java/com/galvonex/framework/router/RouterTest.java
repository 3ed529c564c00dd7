package com.galvonex.framework.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Opening screens by address, and the opened screen's answer reaching the caller. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class TargetActivity extends Activity {
    }

    @Test
    public void registeredRoute_opensItsScreenWithExtrasAndDeliversTheAnswer() {
        Router.register("cloudhub://test/select", TargetActivity.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("title", "Pick");
        final Object[] answer = {null, null};

        boolean opened = Router.build(caller, "cloudhub://test/select?from=chat").withBundle(bundle)
                .navigate(new RouteCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        answer[0] = success;
                        answer[1] = data;
                    }
                });

        assertTrue(opened);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Pick", started.getStringExtra("title"));
        String callbackId = started.getStringExtra(Router.EXTRA_CALLBACK_ID);
        assertNotNull(callbackId);

        assertTrue(Router.sendResult(true, callbackId, "p1"));
        assertEquals(true, answer[0]);
        assertEquals("p1", answer[1]);
        assertFalse("answered once only", Router.sendResult(true, callbackId, "p2"));
    }

    @Test
    public void unknownRoute_tellsTheCallbackItFailed() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] answer = {null, "unset"};

        boolean opened = Router.build(caller, "cloudhub://nothing/here").navigate(new RouteCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                answer[0] = success;
                answer[1] = data;
            }
        });

        assertFalse(opened);
        assertEquals(false, answer[0]);
        assertEquals(null, answer[1]);
    }
}
