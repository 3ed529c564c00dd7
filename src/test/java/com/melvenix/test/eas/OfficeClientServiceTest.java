package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import cn.norvavio.moffice.client.MOfficeClientService;
import cn.norvavio.moffice.client.OfficeEventListener;
import cn.norvavio.moffice.client.OfficeOutputStream;
import cn.norvavio.moffice.client.OfficeServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * The office client service as the office app binds it: it hands out the client's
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

    /**
     * The office app asks the bound listener for a document that this client never handed it (no
     * secured file is open): the listener refuses it (S_FALSE), writes nothing and closes the
     * office app's stream.
     */
    @Test
    public void aDocumentNeverHandedOverIsRefused() throws Exception {
        MOfficeClientService service = Robolectric.buildService(MOfficeClientService.class).create().get();
        OfficeEventListener listener = ((OfficeServiceClient) service.onBind(new Intent())).getOfficeEventListener();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        boolean[] closed = new boolean[1];
        OfficeOutputStream stream = new OfficeOutputStream() {
            @Override
            public int write(byte[] buffer, int offset, int count) {
                written.write(buffer, offset, count);
                return count;
            }

            @Override
            public int close() {
                closed[0] = true;
                return 0;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };

        assertEquals(1, listener.onOpenFile("/sdcard/office/copy.docx", stream));
        assertTrue(closed[0]);
        assertEquals(0, written.size());
    }
}
