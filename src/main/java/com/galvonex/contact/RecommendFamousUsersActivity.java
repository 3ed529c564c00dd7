package com.galvonex.contact;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10;

import java.util.List;

/** Recommended users: the user's favorite persons, listed like the contacts tab. */
public class RecommendFamousUsersActivity extends ContactV10Activity {

    @Override
    protected Fragment createFragment() {
        return new RecommendedFragment();
    }

    public static class RecommendedFragment extends XTColleagueFragmentFeatureV10 {
        @Override
        protected List<PersonDetail> loadPersons() {
            return Cache.getFavoriteNewPerson();
        }
    }
}
