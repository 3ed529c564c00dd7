package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.ParttimeJob;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.forward.ForwardTarget;
import com.melvenix.android.data.team.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user, persons, part-time jobs and conversations as the eas models keep them:
 * stored in the user's preferences and read back, ext ids, and the forward targets they make.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonModelsTest {

    @Test
    public void theSignedInUserIsStoredAndRecognisedByIdAndExtId() {
        Me me = new Me();
        me.id = "p-1";
        me.name = "Ada";
        me.department = "Sales";
        Me.put(me);
        UserPrefs.setBindPhone("5550100");
        UserPrefs.setWbUserId("wb-1");
        Me.get().id = null; // the shared instance reloads from preferences while its id is empty

        Me read = Me.get();
        assertEquals("p-1", read.id);
        assertEquals("Ada", read.name);
        assertEquals("5550100", read.defaultPhone);
        assertEquals("wb-1", read.getUserId());
        assertTrue(read.isCurrentMe("p-1"));
        assertTrue(read.isCurrentMe("wb-1_ext"));
        assertFalse(read.isCurrentMe("p-1_ext"));

        PersonDetail colleague = new PersonDetail();
        colleague.department = "Sales";
        assertTrue(read.isSameDepartment(colleague));
    }

    @Test
    public void partTimeJobsAreReadFromTheLoginJsonSkippingBadEntries() {
        UserPrefs.setParttimeJobLoginJson("[{\"orgId\":\"o-1\",\"department\":\"Ops\",\"jobTitle\":\"Lead\","
                + "\"orgUserType\":2},\"not an object\",{\"orgId\":\"o-2\",\"jobTitle\":null}]");

        List<ParttimeJob> jobs = ParttimeJob.getMyParttimeJobsFromJson();

        assertEquals(2, jobs.size());
        assertEquals("Ops", jobs.get(0).department);
        assertEquals(2, jobs.get(0).orgUserType);
        assertEquals("o-2", jobs.get(1).orgId);
        assertEquals("", jobs.get(1).jobTitle);
    }

    @Test
    public void anExtPersonWithoutWbUserIdGetsItFromItsId() {
        PersonDetail ext = new PersonDetail();
        ext.id = "u-7_ext";
        assertTrue(ext.isExtPerson());
        assertEquals("u-7", ext.getExtPersonWbUserId());

        ext.company = "{\"vipType\":2,\"isAuth\":true}";
        assertTrue(ext.isExtFriendCompanyVip(ext));
        assertTrue(ext.isExtPersonCompanyAuth(ext));
        ext.company = "not json";
        assertEquals(0, ext.getExtPersonCompanyVipType(ext));
    }

    @Test
    public void personsAndGroupsAreForwardTargetsByTheirIds() {
        PersonDetail person = new PersonDetail();
        person.id = "p-2";
        person.photoUrl = "http://photo/p-2";
        Group group = new Group();
        group.groupId = "g-3";
        group.headerUrl = "http://photo/g-3";
        group.managerIds = "m-1, m-2";

        List<ForwardTarget> targets = Arrays.asList(person, group);
        assertEquals("p-2", targets.get(0).getTargetId());
        assertEquals("g-3", targets.get(1).getTargetId());
        assertEquals("http://photo/g-3", targets.get(1).getPhotoUrl());
        // managerIds that are not a JSON array are read as a comma list
        assertTrue(group.isManager("m-2"));
        assertFalse(group.isManager("m-3"));
    }
}
