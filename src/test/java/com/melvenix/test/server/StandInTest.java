package com.melvenix.test.server;

import org.junit.Rule;

/** Starts the server stand-in for each test, with both request paths pointed at it. */
abstract class StandInTest {

    @Rule
    public final ServerRule server = new ServerRule();
}
