package com.melvenix.test.server;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.im.ConcernApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Part im (A2.11, the concern switch of group settings): people of special concern, kept at the server and synced. */
@RunWith(RobolectricTestRunner.class)
public class SpecialConcernTest extends StandInTest {

    private static void awaitConcerned(String personId, boolean concerned) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (ConcernApi.isConcernedByType(personId) != concerned && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aPersonAddedToSpecialConcernIsConcernedAfterTheSyncAndNoLongerOnceRemoved() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");

        Calls.Outcome<String> added = new Calls.Outcome<>();
        ConcernApi.addPerson("p2", added);
        await(added);
        ConcernApi.syncConcern(100L);
        awaitConcerned("p2", true);
        boolean concernedAfterAdd = ConcernApi.isConcernedByType("p2");

        Calls.Outcome<String> removed = new Calls.Outcome<>();
        ConcernApi.delPerson("p2", removed);
        await(removed);
        ConcernApi.syncConcern(200L);
        awaitConcerned("p2", false);

        assertTrue(added.succeeded);
        assertTrue(concernedAfterAdd);
        assertFalse(ConcernApi.isConcernedByType("p3"));
        assertFalse(ConcernApi.isConcernedByType("p2"));
    }
}
