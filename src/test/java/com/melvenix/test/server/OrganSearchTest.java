package com.melvenix.test.server;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.OrganSearchViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The organisation search finds people and departments under a department. */
@RunWith(RobolectricTestRunner.class)
public class OrganSearchTest extends StandInTest {

    @Test
    public void findsThePeopleAndDepartmentsMatchingTheWordUnderTheDepartment() throws Exception {
        Calls.signIn("13800000001", "ada-pass-1");
        OrganSearchViewModel model = new OrganSearchViewModel();

        model.startSearch("d1", "ben");
        model.loadPersons();
        await(() -> !Boolean.TRUE.equals(model.getLoadingLiveData().getValue()));
        List<String> people = new ArrayList<>();
        for (PersonDetail person : model.getPersonsLiveData().getValue()) {
            people.add(person.name);
        }

        model.startSearch("d1", "s");
        model.loadDepartments();
        await(() -> !Boolean.TRUE.equals(model.getLoadingLiveData().getValue()));
        List<String> departments = new ArrayList<>();
        for (OrgInfo org : model.getOrgsLiveData().getValue()) {
            departments.add(org.name);
        }

        assertEquals(1, people.size());
        assertEquals("Ben Ito", people.get(0));
        assertFalse(model.getHasMore());
        assertEquals(1, departments.size());
        assertEquals("Sales", departments.get(0));
    }
}
