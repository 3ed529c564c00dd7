package com.melvenix.test.server;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.im.ConcernApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** People of special concern (the concern switch of group settings), kept at the server and synced. */
@RunWith(RobolectricTestRunner.class)
public class SpecialConcernTest extends StandInTest {

    @Test
    public void aPersonAddedToSpecialConcernIsConcernedAfterTheSyncAndNoLongerOnceRemoved() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");

        Calls.Outcome<String> added = new Calls.Outcome<>();
        ConcernApi.addPerson("p2", added);
        await(added);
        ConcernApi.syncConcern(100L);
        await(() -> ConcernApi.isConcernedByType("p2"));
        boolean concernedAfterAdd = ConcernApi.isConcernedByType("p2");

        Calls.Outcome<String> removed = new Calls.Outcome<>();
        ConcernApi.delPerson("p2", removed);
        await(removed);
        ConcernApi.syncConcern(200L);
        await(() -> !ConcernApi.isConcernedByType("p2"));

        assertTrue(added.succeeded);
        assertTrue(concernedAfterAdd);
        assertFalse(ConcernApi.isConcernedByType("p3"));
        assertFalse(ConcernApi.isConcernedByType("p2"));
    }
}
