package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.svn.sdk.cache.CacheLoginInfo;
import com.huawei.svn.sdk.cache.CacheXMLTool;
import com.huawei.svn.sdk.http.Reqasynsend;
import com.huawei.svn.sdk.http.SvnHttpApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The gateway SDK's cached sign-in: written as XML through the gateway's file streams
 * and read back; and what its asynchronous HTTP send tells the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayLoginCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCachedSignInIsReadBackAsWritten() throws Exception {
        String path = new File(folder.getRoot(), "login.xml").getPath();
        CacheLoginInfo info = new CacheLoginInfo();
        info.setUserName("ada");
        info.setSvnServer("gateway.test");
        info.setTerminalID("T-1");
        info.setPackageName("com.melvenix.client");

        CacheXMLTool.composeLoginInfoXML(info, path);
        CacheLoginInfo read = CacheXMLTool.parserLoginInfoXML(path);

        assertEquals("ada", read.getUserName());
        assertEquals("gateway.test", read.getSvnServer());
        assertEquals("T-1", read.getTerminalID());
        assertEquals("com.melvenix.client", read.getPackageName());
    }

    @Test
    public void noPathMeansNoCachedSignIn() {
        assertNull(CacheXMLTool.parserLoginInfoXML(""));
    }

    /** The gateway's asynchronous send fails (status -1) and sets no response: the callback is told that status. */
    @Test
    public void aFailedAsynchronousSendReachesTheCallbackAsItsStatus() throws Exception {
        long[] told = {0};
        Reqasynsend send = new Reqasynsend((code, head, body, handle) -> told[0] = code, 7);
        Field api = Reqasynsend.class.getDeclaredField("httpapi");
        api.setAccessible(true);
        api.set(send, Proxy.newProxyInstance(SvnHttpApi.class.getClassLoader(), new Class<?>[]{SvnHttpApi.class},
                (proxy, method, args) -> -1));
        send.run();
        assertEquals(-1, told[0]);
    }
}
