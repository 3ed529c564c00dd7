package com.galvonex.contact.contactTab.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.adapter.XTColleagueAdapter;
import com.melvenix.android.util.ActivityNavigator;

import java.util.List;

/**
 * The contacts tab: every cached colleague by name; a tap opens the person's card.
 * "isHomeMain" in the arguments marks the copy that the home screen hosts.
 */
public class XTColleagueFragmentFeatureV10 extends Fragment {

    protected List<PersonDetail> persons;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        persons = loadPersons();
        list.setAdapter(new XTColleagueAdapter(inflater.getContext(), persons, true, true, false));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Activity activity = getActivity();
            if (activity != null && position < persons.size()) {
                ActivityNavigator.openPersonInfo(activity, persons.get(position));
            }
        });
        return list;
    }

    protected List<PersonDetail> loadPersons() {
        return Cache.getAllPersonList("contact_tab");
    }
}
