package com.melvenix.test.server;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.server.StubServer;

import org.junit.After;
import org.junit.Before;

/** Starts the server stand-in for each test, with both request paths pointed at it. */
abstract class StandInTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startForApp();
        NetClient.setHost(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
