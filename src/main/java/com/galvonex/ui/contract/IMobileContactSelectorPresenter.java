package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.view.IMobileContactSelectorView;
import com.dornemex.eas.eclite.model.PhonePeople;

import java.util.List;

/** The phone's contacts for a screen that picks or invites them. */
public interface IMobileContactSelectorPresenter {

    /** Binds the screen and loads the contacts into it. */
    void attachView(IMobileContactSelectorView view);

    void setInviteMode(boolean inviteMode);

    void setSelectMode(boolean selectMode);

    /** Shows the contacts whose name or number holds the query (all of them for an empty one). */
    void search(String query);

    void inviteByWechat();

    void inviteByPhoneInput();

    void invitePhonePeople(PhonePeople phonePeople);

    boolean containsPhonePeople(PhonePeople phonePeople, List<PhonePeople> list);

    PersonDetail toPersonDetail(PhonePeople phonePeople);

    boolean containsPerson(PersonDetail person, List<PersonDetail> list);

    void onInviteJoinGroupResult(boolean success, Group group);
}
