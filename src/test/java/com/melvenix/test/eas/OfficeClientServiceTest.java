package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import cn.norvavio.moffice.client.MOfficeClientService;
import cn.norvavio.moffice.client.OfficeServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The office client service (A5.24) as the office app binds it: it hands out the client's
 * authorization and its file event listener.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeClientServiceTest {

    @Test
    public void theBoundServiceAuthorizesTheOfficeApp() throws Exception {
        MOfficeClientService service = Robolectric.buildService(MOfficeClientService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        assertTrue(binder instanceof OfficeServiceClient);
        OfficeServiceClient client = (OfficeServiceClient) binder;

        String[] code = new String[1];
        assertEquals(0, client.getOfficeAuthorization().getAuthorization(code));
        assertEquals("AUTH_CODE_PLACEHOLDER", code[0]);
        assertNotNull(client.getOfficeEventListener());
    }
}
