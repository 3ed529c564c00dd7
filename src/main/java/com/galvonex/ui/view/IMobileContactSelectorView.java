package com.galvonex.ui.view;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PhonePeople;

import java.util.List;

/** A screen that lists the phone's contacts to pick or invite them (MobileContactSelectorPresenter). */
public interface IMobileContactSelectorView {

    boolean isSelectMode();

    /** The index letters of the list, in order, one character a section ("ABZ#"). */
    void updateSections(String sections);

    void onContactsLoaded(List<PhonePeople> contactsPeople, boolean isReload);

    void onInviteSuccess(PhonePeople phonePeople);

    void showToast(String erroMsg);

    void setGroup(Group group);
}
