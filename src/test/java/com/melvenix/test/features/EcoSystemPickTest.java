package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.ecosystem.ui.main.EcoTagData.TagType;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Eco-system choice: the service circles of the ecosystem group load from
 * the server, a role group's children and partners load together, and the picked circle (a person
 * taken back out of the pick) turns into the circle's people.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoSystemPickTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void thePickedCircleTurnsIntoItsPeople() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EcoSysViewModel model = EcoSysViewModel.obtain(activity);

        model.loadSpaces("eg1");
        List<String> spaces = new ArrayList<>();
        for (SpaceBean space : awaitValue(model.getSpaces()::getValue)) {
            spaces.add(space.getName());
        }
        assertEquals(2, spaces.size());
        assertEquals("Supplier Circle", spaces.get(0));

        model.loadSpaceRoleGroupsAndPartners(true, "Raw Materials", "s1", "rg1");
        assertEquals("Steel", awaitValue(model.getSpaceMemberData()::getValue).roleGroups.get(0).getName());
        assertEquals("Bluebird Parts", model.getSpaceMemberData().getValue().partners.get(0).getName());
        assertEquals("Supplier Circle", model.getSpaceMemberData().getValue().spaceName);

        model.getEcoManager().select(new EcoTagData("s2", "Dealer Circle", TagType.SPACE, null));
        EcoTagData person = new EcoTagData("eu1", "Lena Park", TagType.USER, null);
        model.getEcoManager().select(person);
        model.dispatchTagAction(person);
        assertEquals("eu1", model.getRemovedTag().getValue().getId());

        model.loadExchangeUsers();
        List<PersonDetail> people = awaitValue(model.getPersonDetails()::getValue);
        assertEquals(1, people.size());
        assertEquals("eu3_ext", people.get(0).id);
        assertEquals("Mia Chen", people.get(0).name);
    }
}
