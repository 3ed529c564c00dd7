package com.galvonex.contact.contactTab.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** The contacts tab of a personal space (no company): the persons the user was last in touch with. */
public class XTPersonalSpaceColleagueFragment extends XTColleagueFragmentFeatureV10 {

    @Override
    protected List<PersonDetail> loadPersons() {
        return Cache.getCommonNewPerson();
    }
}
